/*
 * Lists preset names for searching, sorting and picking, and turns button presses into preset
 * packets or chat commands. selected indexes the unfiltered names list, while search and sort only
 * change what filtered shows, and chosen maps the index back to a name. Apply, delete, rename,
 * duplicate and import pass through a confirmation or naming screen first. Every preset packet
 * carries the action, the name, the target UUID and an optional compound, in that order.
 */
package com.elrofen.mod.client.screen;

import com.elrofen.mod.net.ElroFenNetworking;

import io.netty.buffer.Unpooled;

import java.util.Comparator;
import java.util.List;
import java.util.UUID;

import net.fabricmc.fabric.api.client.networking.v1.ClientPlayNetworking;
import net.fabricmc.loader.api.FabricLoader;
import net.minecraft.class_156;
import net.minecraft.class_2487;
import net.minecraft.class_2540;
import net.minecraft.class_2561;
import net.minecraft.class_332;
import net.minecraft.class_342;
import net.minecraft.class_410;
import net.minecraft.class_4185;
import net.minecraft.class_437;

public final class PresetBrowserScreen extends class_437 {
    /**
     * target can be null; apply is then disabled, and packets carry a zero UUID in its place.
     */
    private final List<String> names; private final UUID target; private int selected; private int scroll; private class_342 search; private boolean descending;
    public PresetBrowserScreen(List<String> names, UUID target) { super(class_2561.method_43471("screen.elrofen.presets")); this.names = names; this.target = target; }
    /**
     * The sort button flips descending and relabels itself at once, and the list reorders on the
     * next frame because filtered reads the flag.
     */
    @Override protected void method_25426() { int left=this.field_22789/2-210; search=new class_342(this.field_22793,left,30,300,20,class_2561.method_43470("Search")); search.method_47404(class_2561.method_43470("Search presets...")); this.method_37063(search); this.method_37063(class_4185.method_46430(class_2561.method_43470(descending?"Name Z–A":"Name A–Z"),b->{descending=!descending;b.method_25355(class_2561.method_43470(descending?"Name Z–A":"Name A–Z"));}).method_46434(left+305,30,115,20).method_46431()); int y=this.field_22790-50;
        // The button is disabled without a target, and confirmApply checks target again.
        class_4185 apply=this.method_37063(class_4185.method_46430(class_2561.method_43470("Apply Preset"),b->confirmApply()).method_46434(left,y,105,20).method_46431()); apply.field_22763=target!=null;
        // Spawn does nothing unless some preset exists. Refresh does not use the name, so it also
        // works on an empty list.
        this.method_37063(class_4185.method_46430(class_2561.method_43470("Spawn Merchant"),b->{ if(!chosen().isEmpty()) command("elrofen spawn "+chosen()); }).method_46434(left+110,y,110,20).method_46431());
        this.method_37063(class_4185.method_46430(class_2561.method_43470("Edit"),b->{ if(!chosen().isEmpty()) send("edit",chosen()); }).method_46434(left+225,y,45,20).method_46431());
        this.method_37063(class_4185.method_46430(class_2561.method_43470("Delete"),b->confirmDelete()).method_46434(left+275,y,55,20).method_46431());
        this.method_37063(class_4185.method_46430(class_2561.method_43470("Refresh"),b->command("elrofen presets")).method_46434(left+335,y,55,20).method_46431());
        this.method_37063(class_4185.method_46430(class_2561.method_43470("Close"),b->this.method_25419()).method_46434(left+395,y,45,20).method_46431());
        y-=25; this.method_37063(class_4185.method_46430(class_2561.method_43470("Rename"),b->rename()).method_46434(left,y,70,20).method_46431());
        this.method_37063(class_4185.method_46430(class_2561.method_43470("Duplicate"),b->duplicate()).method_46434(left+75,y,75,20).method_46431());
        this.method_37063(class_4185.method_46430(class_2561.method_43470("Export"),b->{ if(!chosen().isEmpty()) send("export",chosen()); }).method_46434(left+155,y,60,20).method_46431());
        // The name screen starts blank, and the typed name is sent as the preset name.
        this.method_37063(class_4185.method_46430(class_2561.method_43470("Import"),b->this.field_22787.method_1507(new PresetNameScreen(this,"",name->send("import",name)))).method_46434(left+220,y,60,20).method_46431());
        this.method_37063(class_4185.method_46430(class_2561.method_43470("Open Folder"),b->class_156.method_668().method_673(FabricLoader.getInstance().getConfigDir().resolve("elrofen/presets").toUri())).method_46434(left+285,y,100,20).method_46431()); }
    /**
     * Clamps selected into range, so a stale index still yields a name after the list shrinks. An
     * empty list gives "", which each action treats as nothing chosen.
     */
    private String chosen(){ return names.isEmpty()?"":names.get(Math.max(0,Math.min(selected,names.size()-1))); }
    /**
     * The mode screen leads to a yes/no dialog, which returns here; only a yes sends the packet,
     * with the mode string as the action.
     */
    private void confirmApply(){ if(chosen().isEmpty()||target==null) return; this.field_22787.method_1507(new PresetApplyModeScreen(this,mode->this.field_22787.method_1507(new class_410(ok->{this.field_22787.method_1507(this); if(ok) send(mode,chosen());},class_2561.method_43470("Apply preset?"),class_2561.method_43470("ElroFen Undo will preserve the previous merchant state.")))));}
    /**
     * The name is captured before the dialog opens and reused in the callback.
     */
    private void confirmDelete(){ if(chosen().isEmpty()) return; String name=chosen(); this.field_22787.method_1507(new class_410(ok->{this.field_22787.method_1507(this); if(ok) send("delete",name);},class_2561.method_43470("Delete preset?"),class_2561.method_43470("A backup will be created before deletion."))); }
    private void rename(){ if(chosen().isEmpty()) return; String old=chosen(); this.field_22787.method_1507(new PresetNameScreen(this,old,name->sendWithName("rename",old,name))); }
    /**
     * The name screen is prefilled with the old name plus " copy", and the new name travels in the
     * compound's NewName entry.
     */
    private void duplicate(){ if(chosen().isEmpty()) return; String old=chosen(); this.field_22787.method_1507(new PresetNameScreen(this,old+" copy",name->sendWithName("duplicate",old,name))); }
    /**
     * Apply modes and edit are recorded as recent names before sending. A null compound is
     * written, so the layout matches sendWithName.
     */
    private void send(String action,String name){ if(action.startsWith("apply")||action.equals("edit")) MerchantEditorScreen.recordRecent(name); class_2540 b=new class_2540(Unpooled.buffer()); b.method_10814(action); b.method_10814(name); b.method_10797(target==null?new UUID(0L,0L):target); b.method_10794(null); ClientPlayNetworking.send(ElroFenNetworking.PRESET_ACTION,b); }
    private void sendWithName(String action,String name,String destination){ class_2540 b=new class_2540(Unpooled.buffer()); b.method_10814(action); b.method_10814(name); b.method_10797(target==null?new UUID(0L,0L):target); class_2487 data=new class_2487(); data.method_10582("NewName",destination); b.method_10794(data); ClientPlayNetworking.send(ElroFenNetworking.PRESET_ACTION,b); }
    /**
     * Does nothing when there is no client or player.
     */
    private void command(String cmd){ if(this.field_22787!=null&&this.field_22787.field_1724!=null) this.field_22787.field_1724.field_3944.method_45730(cmd); }
    /**
     * Uses a lowercase substring match and a case-insensitive sort, reversed when descending.
     */
    private List<String> filtered(){ String q=search==null?"":search.method_1882().toLowerCase(); Comparator<String> order=String.CASE_INSENSITIVE_ORDER; if(descending)order=order.reversed(); return names.stream().filter(n->n.toLowerCase().contains(q)).sorted(order).toList(); }
    /**
     * Hit-testing uses top 60 and 20-pixel rows, so y 105 is row 2. The name is mapped back with
     * indexOf, so repeated names all select the first copy.
     */
    @Override public boolean method_25402(double x,double y,int button){ int left=this.field_22789/2-210; int row=(int)Math.floor((y-60.0)/20.0); int visible=Math.max(1,(this.field_22790-125)/20); List<String> f=filtered(); int index=scroll+row; if(x>=left&&x<=left+420&&row>=0&&row<visible&&index<f.size()){selected=names.indexOf(f.get(index));return true;} return super.method_25402(x,y,button); }
    @Override public boolean method_25401(double mx,double my,double amount){ scroll=Math.max(0,Math.min(Math.max(0,filtered().size()-Math.max(1,(this.field_22790-125)/20)),scroll-(int)Math.signum(amount))); return true; }
    /**
     * Scroll is clamped each frame because a new search can shrink the list: 3 matches with 5
     * visible rows gives 3-5, so scroll becomes 0.
     */
    @Override public void method_25394(class_332 c,int mx,int my,float delta){ this.method_25420(c); super.method_25394(c,mx,my,delta); c.method_27534(this.field_22793,this.field_22785,this.field_22789/2,10,0xffffff); int y=62; int left=this.field_22789/2-210; int visible=Math.max(1,(this.field_22790-125)/20); List<String> f=filtered(); scroll=Math.max(0,Math.min(scroll,f.size()-visible)); for(int i=scroll;i<Math.min(f.size(),scroll+visible);i++){String n=f.get(i); boolean sel=names.indexOf(n)==selected; c.method_25294(left,y-2,left+420,y+16,sel?0xaa356a35:0x66333333); c.method_27535(this.field_22793,class_2561.method_43470(n),left+5,y,0xffffff); y+=20; } if(target==null) c.method_27534(this.field_22793,class_2561.method_43470("Select a preset to spawn; open from an editor to apply."),this.field_22789/2,this.field_22790-70,0xaaaaaa); }
}
