/*
 * Edits one item stack's tag through a form and hands the rebuilt stack tag to the done callback.
 * method_25426 rebuilds the stack from stackNbt and fills the fields from its display name, lore,
 * damage, model data, hide flags, first enchantment, potion and full tag text. safeSave checks
 * each field and writes only those keys. rawConfirm parses the raw text field and, after a
 * confirmation screen, replaces the stack's whole tag. Both paths start again from stackNbt. A
 * failure is stored in error and drawn in red, and the screen stays open.
 */
package com.elrofen.mod.client.screen;

import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.function.Consumer;

import net.minecraft.class_1799;
import net.minecraft.class_1802;
import net.minecraft.class_2487;
import net.minecraft.class_2499;
import net.minecraft.class_2519;
import net.minecraft.class_2522;
import net.minecraft.class_2561;
import net.minecraft.class_2960;
import net.minecraft.class_332;
import net.minecraft.class_342;
import net.minecraft.class_410;
import net.minecraft.class_4185;
import net.minecraft.class_437;
import net.minecraft.class_7923;

public final class AdvancedItemEditorScreen extends class_437 {
    /**
     * Used only to turn name and lore text into escaped JSON string literals.
     */
    private static final Gson GSON = new Gson();
    private final class_437 parent;
    private final Consumer<class_2487> done;
    private final class_2487 stackNbt;
    private final boolean rawAllowed;
    private final boolean unsafeEnchantments;
    /**
     * Insertion order keeps labels drawn in form order; keys such as "name" and "raw" are how the
     * save methods find each field.
     */
    private final Map<String, class_342> fields = new LinkedHashMap<>();
    /**
     * Kept outside the text fields and seeded once in the constructor, so a toggled value survives
     * a later re-init.
     */
    private boolean unbreakable;
    /**
     * Last failure message; blank means none is drawn.
     */
    private String error = "";

    public AdvancedItemEditorScreen(class_437 parent, class_2487 stackNbt, boolean rawAllowed, boolean unsafeEnchantments, Consumer<class_2487> done) {
        super(class_2561.method_43470("Advanced Item Editor"));
        this.parent=parent;
        this.done=done;
        this.stackNbt=stackNbt;
        this.rawAllowed=rawAllowed;
        this.unsafeEnchantments=unsafeEnchantments;
        this.unbreakable=class_1799.method_7915(stackNbt).method_7948().method_10577("Unbreakable");
    }

    @Override
    protected void method_25426() {
        // Clearing means the map holds only widgets created in this pass.
        fields.clear();
        class_1799 stack=class_1799.method_7915(stackNbt);
        class_2487 nbt=stack.method_7948();
        class_2487 display=nbt.method_10562("display");
        // The form is 460 pixels wide and centred, so with a width of 640 it spans 90 to 550.
        int left=field_22789/2-230;
        String name="", lore="", ench="";
        int lvl=1;
        // Any parse failure below leaves the remaining defaults (blank text, level 1) in place.
        try {
            if (display.method_10545("Name")) {
                // The name is stored as JSON text and flattened to plain text for editing.
                class_2561 t=class_2561.class_2562.method_10877(display.method_10558("Name")); if(t!=null)name=t.getString();
            }
            var lorelist=display.method_10554("Lore", 8); List<String> ls=new ArrayList<>();
            // Lore entries are string tags (type 8); one that does not parse as JSON text is shown
            // as stored. Lines "A" and "B" become "A|B".
            for(int i=0;i<lorelist.size();i++){class_2561 t=class_2561.class_2562.method_10877(lorelist.method_10608(i)); ls.add(t==null?lorelist.method_10608(i):t.getString());}
            lore=String.join("|", ls);
            // StoredEnchantments wins when present, otherwise Enchantments; only the first entry
            // is shown.
            var enchants=nbt.method_10545("StoredEnchantments")?nbt.method_10554("StoredEnchantments",10):nbt.method_10554("Enchantments",10);
            if(!enchants.isEmpty()){ench=enchants.method_10602(0).method_10558("id"); lvl=enchants.method_10602(0).method_10568("lvl");}
        } catch(Exception ignored) {}
        field("name","Custom item name",name,left,45,220); field("lore","Lore (separate lines with |)",lore,left+235,45,225);
        field("damage","Damage",String.valueOf(nbt.method_10550("Damage")),left,80,105); field("model","Custom model data",String.valueOf(nbt.method_10545("CustomModelData")?nbt.method_10550("CustomModelData"):-1),left+115,80,130); field("hide","Hide flags",String.valueOf(nbt.method_10550("HideFlags")),left+255,80,100);
        field("enchantment","Enchantment identifier",ench,left,115,220); field("enchantLevel","Level",String.valueOf(lvl),left+230,115,70); field("potion","Potion identifier",nbt.method_10558("Potion"),left+310,115,150);
        // An unparsable id falls back to the first registry id. An id missing from the list gives
        // index -1, raised to 0, so the next is index 1. With three ids and the current at index
        // 2, (2+1)%3 wraps to 0.
        method_37063(class_4185.method_46430(class_2561.method_43470("Next enchantment"), b->{ List<class_2960> ids=new ArrayList<>(class_7923.field_41176.method_10235()); if(ids.isEmpty())return; class_2960 current; try{current=new class_2960(fields.get("enchantment").method_1882());}catch(Exception e){current=ids.get(0);} int i=Math.max(0,ids.indexOf(current)); fields.get("enchantment").method_1852(ids.get((i+1)%ids.size()).toString()); }).method_46434(left,138,145,18).method_46431());
        method_37063(class_4185.method_46430(class_2561.method_43470("Next potion"), b->{ List<class_2960> ids=new ArrayList<>(class_7923.field_41179.method_10235()); if(ids.isEmpty())return; class_2960 current; try{current=new class_2960(fields.get("potion").method_1882());}catch(Exception e){current=ids.get(0);} int i=Math.max(0,ids.indexOf(current)); fields.get("potion").method_1852(ids.get((i+1)%ids.size()).toString()); }).method_46434(left+310,138,150,18).method_46431());
        field("raw","Raw item tag SNBT",nbt.toString(),left,160,460);
        method_37063(class_4185.method_46430(class_2561.method_43470("Unbreakable: "+(unbreakable?"ON":"OFF")), b->{unbreakable=!unbreakable;b.method_25355(class_2561.method_43470("Unbreakable: "+(unbreakable?"ON":"OFF")));}).method_46434(left,195,140,20).method_46431());
        method_37063(class_4185.method_46430(class_2561.method_43470("Apply safe fields"), b->safeSave()).method_46434(left+150,195,145,20).method_46431());
        // The raw button's state is set from rawAllowed after it is added.
        class_4185 raw=method_37063(class_4185.method_46430(class_2561.method_43470("Apply raw SNBT\u2026"), b->rawConfirm()).method_46434(left+305,195,155,20).method_46431()); raw.field_22763=rawAllowed;
        method_37063(class_4185.method_46430(class_2561.method_43470("Cancel"), b->field_22787.method_1507(parent)).method_46434(field_22789/2-55,field_22790-30,110,20).method_46431());
    }

    private class_342 field(String key, String label, String value, int x, int y, int w) {
        // Lengths are 32767 for raw, 2048 for lore and 256 for the rest. The label doubles as the
        // hint and is drawn above the field.
        class_342 f=new class_342(field_22793,x,y,w,20,class_2561.method_43470(label)); f.method_47404(class_2561.method_43470(label)); f.method_1880(key.equals("raw")?32767:key.equals("lore")?2048:256); f.method_1852(value); fields.put(key,f); return method_37063(f);
    }

    private void safeSave() {
        try {
            class_1799 stack=class_1799.method_7915(stackNbt); class_2487 nbt=stack.method_7948(); String name=fields.get("name").method_1882(); String lore=fields.get("lore").method_1882();
            // The name limit of 128 is tighter than the 256 the field itself accepts.
            if(name.length()>128||lore.length()>2048)throw new IllegalArgumentException("Name or lore is too long");
            // Splitting with -1 keeps empty trailing lines, so "A||" gives three lore lines: "A",
            // "", "". A blank field removes its key, and an emptied display compound is dropped
            // entirely.
            class_2487 display=nbt.method_10562("display"); if(!name.isBlank())display.method_10582("Name","{\"text\":"+GSON.toJson(name)+"}"); if(!lore.isBlank()){class_2499 l=new class_2499(); for(String s:lore.split("\\|",-1))l.add(class_2519.method_23256("{\"text\":"+GSON.toJson(s)+"}")); display.method_10566("Lore",l);} if(!display.method_33133())nbt.method_10566("display",display); if(name.isBlank())display.method_10551("Name"); if(lore.isBlank())display.method_10551("Lore"); if(display.method_33133())nbt.method_10551("display"); else nbt.method_10566("display",display);
            // Zero or negative values remove the key instead of storing it. Damage ranges from 0
            // to the stack's bound, which is never below 0. Model data of -1 removes the key, and
            // is what the field shows when the item has none. Hide flags range over 0–255, and
            // Unbreakable is stored only when on.
            int damage=parseInt("damage",0,Math.max(0,stack.method_7936())), model=parseInt("model",-1,Integer.MAX_VALUE), hide=parseInt("hide",0,255); if(damage>0)nbt.method_10569("Damage",damage); else nbt.method_10551("Damage"); if(model>=0)nbt.method_10569("CustomModelData",model); else nbt.method_10551("CustomModelData"); if(hide>0)nbt.method_10569("HideFlags",hide); else nbt.method_10551("HideFlags"); if(unbreakable)nbt.method_10556("Unbreakable",true); else nbt.method_10551("Unbreakable");
            // A blank field leaves any existing enchantments untouched; otherwise one entry
            // replaces the whole list. With unsafe enchantments off and a registry maximum of 3, a
            // level of 5 fails with "Level must be 1–3". Items equal to class_1802.field_8598
            // store the list under StoredEnchantments.
            String ench=fields.get("enchantment").method_1882().trim(); if(!ench.isBlank()){class_2960 id=new class_2960(ench); if(!class_7923.field_41176.method_10250(id))throw new IllegalArgumentException("Unknown enchantment"); int max=unsafeEnchantments?255:class_7923.field_41176.method_10223(id).method_8183(); int lvl=parseInt("enchantLevel",1,max); class_2487 e=new class_2487(); e.method_10582("id",id.toString()); e.method_10575("lvl",(short)lvl); class_2499 list=new class_2499(); list.add(e); nbt.method_10566(stack.method_31574(class_1802.field_8598)?"StoredEnchantments":"Enchantments",list);}
            // A blank potion field keeps the current Potion value; an id not in the registry
            // aborts the save.
            String potion=fields.get("potion").method_1882().trim(); if(!potion.isBlank()){class_2960 id=new class_2960(potion); if(!class_7923.field_41179.method_10250(id))throw new IllegalArgumentException("Unknown potion"); nbt.method_10582("Potion",id.toString());}
            // The whole stack, not just its tag, is written to out for the callback.
            stack.method_7980(nbt); class_2487 out=new class_2487(); stack.method_7953(out); done.accept(out);
        } catch(Exception e){error=readable(e);}
    }

    /**
     * The text is parsed before the dialog opens, so syntax errors appear on this screen. Both
     * answers return here, and only yes rebuilds the stack with the parsed tag as its entire tag.
     */
    private void rawConfirm() { try { String text=fields.get("raw").method_1882(); if(text.length()>32767)throw new IllegalArgumentException("Raw SNBT is too long"); class_2487 parsed=class_2522.method_10718(text); field_22787.method_1507(new class_410(ok->{field_22787.method_1507(this); if(ok){class_1799 stack=class_1799.method_7915(stackNbt); stack.method_7980(parsed); class_2487 out=new class_2487(); stack.method_7953(out); done.accept(out);}}, class_2561.method_43470("Apply unsafe item NBT?"), class_2561.method_43470("Only continue if you trust and understand this SNBT."))); } catch(Exception e){error=readable(e);} }
    /**
     * Non-numeric text raises a NumberFormatException, whose message reaches readable. The range
     * is inclusive, and its message names the field's label.
     */
    private int parseInt(String key,int min,int max){int v=Integer.parseInt(fields.get(key).method_1882()); if(v<min||v>max)throw new IllegalArgumentException(fields.get(key).method_25369().getString()+" must be "+min+"\u2013"+max); return v;}
    /**
     * Messages longer than 160 characters are cut to fit one line; a null message becomes "Invalid
     * value".
     */
    private String readable(Exception e){String m=e.getMessage(); return m==null?"Invalid value":m.length()>160?m.substring(0,160):m;}
    /**
     * Labels sit 10 pixels above each field, and the error line at height-45 stays clear of Cancel
     * at height-30.
     */
    @Override public void method_25394(class_332 c,int mx,int my,float d){method_25420(c);super.method_25394(c,mx,my,d);c.method_27534(field_22793,field_22785,field_22789/2,12,0xFFFFFF);for(class_342 f:fields.values())c.method_27535(field_22793,f.method_25369(),f.method_46426(),f.method_46427()-10,0xAAAAAA); if(!error.isBlank())c.method_27534(field_22793,class_2561.method_43470(error),field_22789/2,field_22790-45,0xFF5555);}
}
