// The host's part: starts a singleplayer game with the mod, spawns a villager ahead and a wandering trader behind, and reads the player's actions from standard input.

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.nio.file.Path;
import java.util.Comparator;
import java.util.List;

import net.minecraft.class_1299;
import net.minecraft.class_1646;
import net.minecraft.class_1914;
import net.minecraft.class_2561;
import net.minecraft.class_2960;
import net.minecraft.class_332;
import net.minecraft.class_339;
import net.minecraft.class_342;
import net.minecraft.class_437;
import net.minecraft.class_5250;
import net.minecraft.class_7923;
import stub.Game;

/**
 * Runs a text-driven session against the game stub. main starts a Game in the first argument's
 * directory, spawns a level-2 librarian with gossip and a wandering trader, then reads standard
 * input one line at a time. Each line is trimmed, echoed and handed to act, and told then prints
 * the player's pending messages. Screens become text through show. The last text printed is kept
 * in shown, so that after a click a screen is reprinted only when it is the one clicked or its
 * text changed. An open trade survives only across buy and trade lines.
 */
public final class Example {
    /**
     * Shared by every static method and set once in main, so the other methods assume main has
     * already run.
     */
    private static Game game;
    /**
     * The text last printed for any screen; after compares a new rendering against it.
     */
    private static String shown = "";

    public static void main(String[] args) throws Exception {
        // The game directory is the first argument, or "run" when none is given.
        game = Game.start(Path.of(args.length > 0 ? args[0] : "run"));
        // Any screen the client opens is printed at once through print, which also updates shown.
        game.client.onScreen = Example::print;
        class_1646 villager = game.spawn(class_1299.field_6077.method_5883(game.world), 0.5, 64, 3.5, 180);
        // Looks up the profession by the plain id "librarian" in the registry and sets it together
        // with level 2.
        villager.method_7195(villager.method_7231().method_16921(class_7923.field_41195.method_10223(new class_2960("librarian"))).method_16920(2));
        // Gives the player a minor_positive gossip entry of 40 with this villager before any
        // trading starts.
        villager.gossip(game.player, "minor_positive", 40);
        game.spawn(class_1299.field_17713.method_5883(game.world), 0.5, 64, -2.5, 0);
        System.out.println("Ready: a villager stands 3 blocks ahead, a wandering trader 3 blocks behind. Type 'quit' to leave.");
        BufferedReader in = new BufferedReader(new InputStreamReader(System.in));
        // The loop also ends when input ends, because readLine then returns null; that path
        // returns without calling game.quit.
        for (String line; (line = in.readLine()) != null; ) {
            // Tab completes after a trailing space too, so a tab line keeps it.
            line = line.stripLeading().startsWith("tab ") ? line.stripLeading() : line.strip();
            // Blank lines and lines starting with # are skipped before the echo, so a script can
            // carry comments.
            if (line.isEmpty() || line.startsWith("#")) continue;
            System.out.println("> " + line);
            // Every other action closes the trade first. A buy therefore reaches the offers only
            // while a trade or buy line came before it; startsWith also lets any word that begins
            // with buy keep the trade open.
            if (!line.startsWith("buy") && !line.equals("trade")) game.endTrade();
            // Quit still prints the messages produced while leaving before it returns.
            if (line.equals("quit")) { game.quit(); told(); return; }
            act(line);
            told();
        }
    }

    /**
     * The line splits into at most three words, so the last word keeps its spaces: "type Name Bob
     * Smith" gives words[1] "Name" and words[2] "Bob Smith". After any action, including an
     * unknown one, it reports what the player is looking at.
     */
    private static void act(String line) {
        String[] words = line.split(" ", 3);
        // rest is everything after the first space, or "" when there is none; hold, buy and scroll
        // parse it as a number.
        String rest = line.contains(" ") ? line.substring(line.indexOf(' ') + 1) : "";
        // Any line starting with / takes the chat case whole, whatever its first word is.
        switch (line.startsWith("/") ? "/" : words[0]) {
            case "/" -> game.chat(line);
            case "tab" -> game.complete(rest).forEach(s -> System.out.println("  " + s));
            case "hold" -> { game.hold(Integer.parseInt(rest)); game.player.method_6047().tooltip().forEach(t -> System.out.println("  " + t.getString())); }
            // The sneak flag comes from the first word and a trailing "air" selects useAir, so
            // "sneak air" calls useAir(true) and "use" calls use(false).
            case "use", "sneak" -> System.out.println("  " + (line.endsWith("air") ? game.useAir(line.startsWith("sneak")) : game.use(line.startsWith("sneak"))));
            case "turn" -> game.turn();
            case "attack" -> System.out.println("  " + (game.attack() ? "hit" : "no damage"));
            case "kill" -> game.kill();
            // Offers are numbered from 1, the same numbering that buy takes.
            case "trade" -> { List<class_1914> offers = game.trade(); for (int i = 0; i < offers.size(); i++) System.out.println("  " + (i + 1) + ". " + offer(offers.get(i))); }
            case "buy" -> System.out.println("  " + (game.buy(Integer.parseInt(rest)) ? "bought" : "cannot buy that"));
            case "restock" -> game.restock();
            case "save" -> game.save();
            case "click" -> click(rest);
            // With no third word the field is set to "", so "type Name" empties that field.
            case "type" -> type(words[1], words.length > 2 ? words[2] : "");
            // Scrolls with the pointer at 0,0 by the amount given in rest, then lets after reprint
            // the screen.
            case "scroll" -> { if (game.client.screen != null) { game.client.screen.method_25401(0, 0, Double.parseDouble(rest)); after(game.client.screen); } }
            // Drains queued tasks so that work triggered by closing runs before the next line.
            case "esc" -> { if (game.client.screen != null) game.client.screen.method_25419(); stub.Tasks.drain(); }
            default -> System.out.println("  unknown action");
        }
        net.minecraft.class_3966 hit = game.lookedAt();
        // The health figures come from method_6032 and method_6063 of the looked-at living entity.
        if (hit != null && hit.method_17782() instanceof net.minecraft.class_1309 living) System.out.println("  (looking at " + living.displayName() + ", health " + living.method_6032() + "/" + living.method_6063() + ")");
        else System.out.println("  (looking at nothing)");
    }

    /**
     * Produces text such as "A + B -> C  uses 3/12". The second cost item is left out when it is
     * empty, and [disabled] is added when method_8255 is true.
     */
    private static String offer(class_1914 offer) {
        return offer.adjustedFirstBuyItem() + (offer.method_8247().method_7960() ? "" : " + " + offer.method_8247()) + " -> " + offer.method_8250() + "  uses " + offer.method_8249() + "/" + offer.method_8248() + (offer.method_8255() ? "  [disabled]" : "");
    }

    private static void told() {
        for (class_2561 message : game.player.takeMessages()) {
            // A message counts as red only when it is a class_5250 whose style colour equals
            // 0xFF5555; those get "!" and all others get "»".
            boolean red = message instanceof class_5250 m && m.style().color() != null && m.style().color() == 0xFF5555;
            System.out.println((red ? "  ! " : "  » ") + message.getString());
        }
    }

    /**
     * A label may end in " #n" to pick the n-th matching widget: "Save #2" gives skip 1 and label
     * "Save". Text fields are never clicked here. A match is clicked at its centre, and drawn text
     * is tried only when no widget matches.
     */
    private static void click(String label) {
        class_437 screen = game.client.screen;
        if (screen == null) { System.out.println("  no screen is open"); return; }
        int skip = label.matches(".* #\\d+") ? Integer.parseInt(label.substring(label.lastIndexOf('#') + 1)) - 1 : 0;
        if (label.matches(".* #\\d+")) label = label.substring(0, label.lastIndexOf(" #"));
        for (class_339 widget : screen.children()) {
            // Because of &&, skip counts down only on widgets whose label matches, so other
            // widgets do not use up the count.
            if (!(widget instanceof class_342) && widget.method_25369().getString().startsWith(label) && skip-- <= 0) {
                screen.method_25402(widget.method_46426() + widget.method_25368() / 2.0, widget.method_46427() + widget.method_25364() / 2.0, 0);
                after(screen);
                return;
            }
        }
        // The drawn-text fallback ignores the #n choice and clicks one pixel inside the first text
        // that starts with the label.
        for (class_332.Drawn drawn : render(screen).drawn()) {
            if (drawn.text().startsWith(label)) { screen.method_25402(drawn.x() + 1, drawn.y() + 1, 0); after(screen); return; }
        }
        System.out.println("  nothing labelled '" + label + "'");
    }

    /**
     * Finds the first text field whose label or placeholder starts with the given label, sets its
     * text and prints the value the field then reports.
     */
    private static void type(String label, String text) {
        class_437 screen = game.client.screen;
        for (class_339 widget : screen == null ? List.<class_339>of() : screen.children()) {
            if (widget instanceof class_342 field && (field.method_25369().getString().startsWith(label) || field.placeholder() != null && field.placeholder().getString().startsWith(label))) {
                field.method_1852(text);
                System.out.println("  " + field.method_25369().getString() + " = " + field.method_1882());
                return;
            }
        }
        System.out.println("  no field labelled '" + label + "'");
    }

    /** Shows the screen again after a click when it is the one clicked or it changed since it was last shown (a dialog's answer may act after reopening it). */
    private static void after(class_437 clicked) { stub.Tasks.drain(); class_437 now = game.client.screen; if (now != null && (now == clicked || !show(now).equals(shown))) print(now); }

    /**
     * Renders with the pointer at -1,-1 into a new context, whose drawn() list holds the text that
     * was drawn.
     */
    private static class_332 render(class_437 screen) { class_332 context = new class_332(); screen.method_25394(context, -1, -1, 0); return context; }

    private static void print(class_437 screen) { System.out.print(shown = show(screen)); }

    /**
     * Builds the title line, then a line of fields: text fields as [label: value] and widgets with
     * a non-empty label and field_22763 false as (off: label). Drawn text follows, sorted by y and
     * then x and grouped into rows joined by |.
     */
    private static String show(class_437 screen) {
        StringBuilder out = new StringBuilder("  == " + screen.getTitle().getString() + " ==\n");
        StringBuilder fields = new StringBuilder();
        for (class_339 widget : screen.children()) {
            if (widget instanceof class_342 field) fields.append(" [").append(field.method_25369().getString()).append(": ").append(field.method_1882()).append("]");
            else if (!widget.field_22763 && !widget.method_25369().getString().isEmpty()) fields.append(" (off: ").append(widget.method_25369().getString()).append(")");
        }
        if (fields.length() > 0) out.append("  ").append(fields.toString().strip()).append("\n");
        List<class_332.Drawn> drawn = render(screen).drawn().stream().sorted(Comparator.comparingInt(class_332.Drawn::y).thenComparingInt(class_332.Drawn::x)).toList();
        StringBuilder row = new StringBuilder();
        int y = Integer.MIN_VALUE;
        for (class_332.Drawn d : drawn) {
            // Texts are sorted by y, so y holds the previous text's y, and a row continues while
            // each text is at most 4 below the one before it: y 10, 13 and 16 share a row, while
            // 10 then 15 start a new one.
            if (d.y() > y + 4 && row.length() > 0) { out.append("  ").append(row).append("\n"); row.setLength(0); }
            if (row.length() > 0) row.append(" | ");
            row.append(d.text());
            y = Math.max(y, d.y());
        }
        if (row.length() > 0) out.append("  ").append(row).append("\n");
        return out.toString();
    }
}
