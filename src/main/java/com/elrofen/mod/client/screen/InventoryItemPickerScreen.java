/*
 * Draws the player's 36 main inventory slots as a 9×4 grid and passes the clicked non-empty stack
 * to the selected callback, leaving this screen in place. Drawing and hit testing share the origin
 * (width/2-81, height/2-38) and an 18-pixel pitch, so the two methods must change together. The
 * bottom grid row shows slots 0–8, and rows 0–2 show slots 9–35.
 */
package com.elrofen.mod.client.screen;

import java.util.function.Consumer;

import net.minecraft.class_1799;
import net.minecraft.class_2561;
import net.minecraft.class_332;
import net.minecraft.class_4185;
import net.minecraft.class_437;

public final class InventoryItemPickerScreen extends class_437 {
    private final class_437 parent;
    private final Consumer<class_1799> selected;
    public InventoryItemPickerScreen(class_437 parent, Consumer<class_1799> selected) { super(class_2561.method_43470("Copy Item From Inventory")); this.parent=parent; this.selected=selected; }
    @Override protected void method_25426() { method_37063(class_4185.method_46430(class_2561.method_43470("Cancel"), b->field_22787.method_1507(parent)).method_46434(field_22789/2-50,field_22790-30,100,20).method_46431()); }
    /**
     * Math.floor makes clicks left of or above the grid give -1 instead of 0. A click at (left+40,
     * top+57) gives col 2, row 3, slot 2. Row 1, col 4 gives 9+9+4 = 22. Empty slots fall through
     * to the normal handling.
     */
    @Override public boolean method_25402(double mx,double my,int button){int left=field_22789/2-81, top=field_22790/2-38; int col=(int)Math.floor((mx-left)/18), row=(int)Math.floor((my-top)/18); if(col>=0&&col<9&&row>=0&&row<4&&field_22787.field_1724!=null){int slot=row==3?col:9+row*9+col; class_1799 stack=field_22787.field_1724.method_31548().method_5438(slot); if(!stack.method_7960()){selected.accept(stack); return true;}} return super.method_25402(mx,my,button);}
    /**
     * Each 16-pixel item sits in an 18-pixel cell; the tooltip appears only over the 16-pixel area
     * of a non-empty stack.
     */
    @Override public void method_25394(class_332 c,int mx,int my,float d){method_25420(c);super.method_25394(c,mx,my,d);c.method_27534(field_22793,field_22785,field_22789/2,field_22790/2-65,0xFFFFFF); if(field_22787.field_1724==null)return;int left=field_22789/2-81, top=field_22790/2-38; for(int row=0;row<4;row++)for(int col=0;col<9;col++){int slot=row==3?col:9+row*9+col,x=left+col*18,y=top+row*18; c.method_25294(x-1,y-1,x+17,y+17,0x88444444); class_1799 stack=field_22787.field_1724.method_31548().method_5438(slot); c.method_51427(stack,x,y); c.method_51431(field_22793,stack,x,y); if(mx>=x&&mx<x+16&&my>=y&&my<y+16&&!stack.method_7960())c.method_51446(field_22793,stack,mx,my);}}
}
