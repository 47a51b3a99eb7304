/*
 * Asks for a preset name, prefilled with a given value, and passes the trimmed name to a callback
 * once it passes the check in save. The field takes at most 64 characters and gets initial focus,
 * and Cancel returns to the parent. A rejected name shows a red hint below the buttons instead of
 * calling the callback.
 */
package com.elrofen.mod.client.screen;

import java.util.function.Consumer;

import net.minecraft.class_2561;
import net.minecraft.class_332;
import net.minecraft.class_342;
import net.minecraft.class_4185;
import net.minecraft.class_437;

public final class PresetNameScreen extends class_437 {
    private final class_437 parent; private final String initial; private final Consumer<String> done; private class_342 name; private String error="";
    public PresetNameScreen(class_437 parent,String initial,Consumer<String> done){ super(class_2561.method_43470("Preset Name")); this.parent=parent; this.initial=initial; this.done=done; }
    @Override protected void method_25426(){ name=new class_342(this.field_22793,this.field_22789/2-120,this.field_22790/2-20,240,20,class_2561.method_43470("Preset name")); name.method_1880(64); name.method_1852(initial); this.method_37063(name); this.method_37063(class_4185.method_46430(class_2561.method_43470("Save"),b->save()).method_46434(this.field_22789/2-120,this.field_22790/2+10,115,20).method_46431()); this.method_37063(class_4185.method_46430(class_2561.method_43470("Cancel"),b->this.field_22787.method_1507(parent)).method_46434(this.field_22789/2+5,this.field_22790/2+10,115,20).method_46431()); method_48265(name); }
    // Names become file names, so path-like values are rejected.
    private void save(){ String v=name.method_1882().trim(); if(!v.matches("[A-Za-z0-9 _.-]{1,64}")||v.contains("..")||v.startsWith(".")){error="Use letters, numbers, spaces, _, - or .";return;} done.accept(v); }
    @Override public void method_25394(class_332 c,int mx,int my,float d){ this.method_25420(c); super.method_25394(c,mx,my,d); c.method_27534(this.field_22793,this.field_22785,this.field_22789/2,this.field_22790/2-45,0xffffff); if(!error.isBlank()) c.method_27534(this.field_22793,class_2561.method_43470(error),this.field_22789/2,this.field_22790/2+38,0xff5555); }
}
