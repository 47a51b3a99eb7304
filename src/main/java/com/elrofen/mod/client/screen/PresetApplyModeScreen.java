/*
 * Asks how a preset should be applied and reports the answer to the consumer given at construction
 * as a mode string. Each of the five option buttons passes its own mode, stacked 25 pixels apart
 * in a 260-wide column. Cancel returns to the parent without calling the consumer, and this screen
 * does not switch away after a choice.
 */
package com.elrofen.mod.client.screen;

import java.util.function.Consumer;

import net.minecraft.class_2561;
import net.minecraft.class_332;
import net.minecraft.class_4185;
import net.minecraft.class_437;

public final class PresetApplyModeScreen extends class_437 {
    private final class_437 parent; private final Consumer<String> selected;
    public PresetApplyModeScreen(class_437 parent, Consumer<String> selected) { super(class_2561.method_43470("How should this preset be applied?")); this.parent = parent; this.selected = selected; }
    @Override protected void method_25426() { int x=this.field_22789/2-130, y=this.field_22790/2-70; option("Replace Everything","apply_replace",x,y); option("Replace Trades Only","apply_trades",x,y+25); option("Replace Merchant Settings Only","apply_settings",x,y+50); option("Add Trades","apply_add",x,y+75); option("Merge Without Duplicates","apply_merge",x,y+100); this.method_37063(class_4185.method_46430(class_2561.method_43470("Cancel"),b->this.field_22787.method_1507(parent)).method_46434(x,y+130,260,20).method_46431()); }
    /**
     * Adds one full-width button that hands its mode to the consumer when pressed.
     */
    private void option(String label,String mode,int x,int y){ this.method_37063(class_4185.method_46430(class_2561.method_43470(label),b->selected.accept(mode)).method_46434(x,y,260,20).method_46431()); }
    @Override public void method_25394(class_332 c,int mx,int my,float d){ this.method_25420(c); super.method_25394(c,mx,my,d); c.method_27534(this.field_22793,this.field_22785,this.field_22789/2,this.field_22790/2-95,0xffffff); }
}
