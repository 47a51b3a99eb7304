// Stand-in for Minecraft's CommandManager (class_2170): builds the dispatcher, lets mods register, runs and completes commands.
package net.minecraft;

import com.mojang.brigadier.CommandDispatcher;
import com.mojang.brigadier.arguments.ArgumentType;
import com.mojang.brigadier.builder.LiteralArgumentBuilder;
import com.mojang.brigadier.builder.RequiredArgumentBuilder;
import com.mojang.brigadier.exceptions.CommandSyntaxException;
import com.mojang.brigadier.suggestion.Suggestion;

import java.util.List;

import net.fabricmc.fabric.api.command.v2.CommandRegistrationCallback;

public class class_2170 {
    private final CommandDispatcher<class_2168> dispatcher = new CommandDispatcher<>();

    public class_2170() {
        for (String mode : new String[] {"survival", "creative"}) dispatcher.register(method_9247("gamemode").requires(s -> s.method_9259(2)).then(method_9247(mode).executes(c -> { c.getSource().method_9207().setCreative(mode.equals("creative")); c.getSource().method_9226(() -> class_2561.method_43470("Set own game mode to " + mode), false); return 1; })));
        CommandRegistrationCallback.EVENT.invoker().register(dispatcher, new class_7157(), class_5364.INTEGRATED);
    }

    public static LiteralArgumentBuilder<class_2168> method_9247(String literal) { return LiteralArgumentBuilder.literal(literal); }
    public static <T> RequiredArgumentBuilder<class_2168, T> method_9244(String name, ArgumentType<T> type) { return RequiredArgumentBuilder.argument(name, type); }

    /** Runs a command (without its slash); a syntax error or a failure is told to the source. */
    public int execute(class_2168 source, String command) {
        try {
            return dispatcher.execute(command, source);
        } catch (CommandSyntaxException e) {
            source.method_9213(class_2561.method_43470(e.getMessage()));
        } catch (RuntimeException e) {
            source.method_9213(class_2561.method_43470("An unexpected error occurred trying to execute that command: " + e));
        }
        return 0;
    }

    /** What Tab offers at the end of a partial command, each as the whole completed line. */
    public List<String> complete(class_2168 source, String partial) {
        return dispatcher.getCompletionSuggestions(dispatcher.parse(partial, source)).join().getList().stream().map(suggestion -> suggestion.apply(partial)).toList();
    }

    public enum class_5364 { ALL, DEDICATED, INTEGRATED }
}
