/*
 * Offers one button per recent preset name and, after a yes/no dialog, sends an apply_replace
 * preset packet for the target. The dialog returns to the parent either way. Only an accepted
 * dialog sends the packet and records the name again as recent.
 */
package com.elrofen.mod.client.screen;

import com.elrofen.mod.net.ElroFenNetworking;

import io.netty.buffer.Unpooled;

import java.util.List;
import java.util.UUID;

import net.fabricmc.fabric.api.client.networking.v1.ClientPlayNetworking;
import net.minecraft.class_2540;
import net.minecraft.class_2561;
import net.minecraft.class_332;
import net.minecraft.class_410;
import net.minecraft.class_4185;
import net.minecraft.class_437;

public final class QuickLoadScreen extends class_437 {
    private final class_437 parent; private final UUID target; private final List<String> recent;
    public QuickLoadScreen(class_437 parent, UUID target, List<String> recent) { super(class_2561.method_43470("Quick Load")); this.parent=parent; this.target=target; this.recent=recent; }
    /**
     * Buttons stack 25 pixels apart from y, with Cancel 8 pixels below the last, so three names
     * put Cancel at y + 83; an empty list leaves only Cancel, at y + 8.
     */
    @Override protected void method_25426() { int x=this.field_22789/2-130, y=this.field_22790/2-70; for(int i=0;i<recent.size();i++){ String name=recent.get(i); this.method_37063(class_4185.method_46430(class_2561.method_43470(name),b->confirm(name)).method_46434(x,y+i*25,260,20).method_46431()); } this.method_37063(class_4185.method_46430(class_2561.method_43470("Cancel"),b->this.field_22787.method_1507(parent)).method_46434(x,y+recent.size()*25+8,260,20).method_46431()); }
    /**
     * Writes action, name, target and a null compound in the same order PresetBrowserScreen uses.
     */
    private void confirm(String name){ this.field_22787.method_1507(new class_410(ok -> { this.field_22787.method_1507(parent); if(ok){ class_2540 b=new class_2540(Unpooled.buffer()); b.method_10814("apply_replace"); b.method_10814(name); b.method_10797(target); b.method_10794(null); ClientPlayNetworking.send(ElroFenNetworking.PRESET_ACTION,b); MerchantEditorScreen.recordRecent(name);} }, class_2561.method_43470("Quick Load preset?"), class_2561.method_43470("Merchant settings and trades will be replaced. Undo remains available."))); }
    @Override public void method_25394(class_332 c,int mx,int my,float d){ this.method_25420(c); super.method_25394(c,mx,my,d); c.method_27534(this.field_22793,this.field_22785,this.field_22789/2,this.field_22790/2-95,0xffffff); }
}
