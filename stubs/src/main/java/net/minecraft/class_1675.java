// Stand-in for Minecraft's ProjectileUtil (class_1675): the entity ray cast.
package net.minecraft;

import java.util.Optional;
import java.util.function.Predicate;

public final class class_1675 {
    private class_1675() {}

    /** The nearest entity in the box, other than the caster, whose box the segment hits within the squared distance. */
    public static class_3966 method_18075(class_1297 caster, class_243 start, class_243 end, class_238 box, Predicate<class_1297> filter, double maxSquaredDistance) {
        class_3966 best = null;
        double bestDistance = maxSquaredDistance;
        for (class_1297 entity : caster.method_37908().entities()) {
            if (entity == caster || !entity.method_5829().intersects(box) || !filter.test(entity)) continue;
            Optional<class_243> hit = entity.method_5829().raycast(start, end);
            if (hit.isEmpty()) continue;
            double distance = start.squaredDistanceTo(hit.get());
            if (distance <= bestDistance) { best = new class_3966(entity, hit.get()); bestDistance = distance; }
        }
        return best;
    }
}
