// Stand-in for Brigadier's CommandDispatcher: keeps the command tree, runs a typed line and suggests completions.
package com.mojang.brigadier;

import com.mojang.brigadier.builder.ArgumentBuilder;
import com.mojang.brigadier.builder.LiteralArgumentBuilder;
import com.mojang.brigadier.builder.RequiredArgumentBuilder;
import com.mojang.brigadier.context.CommandContext;
import com.mojang.brigadier.exceptions.CommandSyntaxException;
import com.mojang.brigadier.suggestion.Suggestions;
import com.mojang.brigadier.suggestion.SuggestionsBuilder;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.concurrent.CompletableFuture;

public class CommandDispatcher<S> {
    private final List<ArgumentBuilder<S, ?>> roots = new ArrayList<>();

    public void register(LiteralArgumentBuilder<S> command) {
        roots.add(command);
    }

    /** Runs a command line (without the leading slash). */
    public int execute(String input, S source) throws CommandSyntaxException {
        Map<String, Object> args = new LinkedHashMap<>();
        // Splitting on whitespace turns a quoted argument with spaces into several words, unlike
        // Brigadier, which reads a quoted string as one.
        ArgumentBuilder<S, ?> node = walk(input.trim().split("\\s+"), args);
        if (node == null) throw new CommandSyntaxException("Unknown command: " + input);
        if (node.getCommand() == null) throw new CommandSyntaxException("Incomplete command: " + input);
        return node.getCommand().run(new CommandContext<>(source, args));
    }

    /** Completions for the last, partly typed word of a command line (without the leading slash). */
    public CompletableFuture<Suggestions> getCompletionSuggestions(String input, S source) throws CommandSyntaxException {
        // This takes the raw line and completes only the text after its last space, unlike
        // Brigadier, which completes from parse results at a cursor.
        int start = input.lastIndexOf(' ') + 1;
        String partial = input.substring(start).toLowerCase(Locale.ROOT);
        Map<String, Object> args = new LinkedHashMap<>();
        List<ArgumentBuilder<S, ?>> children = roots;
        if (start > 0) {
            ArgumentBuilder<S, ?> node = walk(input.substring(0, start).trim().split("\\s+"), args);
            if (node == null) return new SuggestionsBuilder(input, start).buildFuture();
            children = node.getArguments();
        }
        List<String> all = new ArrayList<>();
        for (ArgumentBuilder<S, ?> child : children) {
            if (child instanceof LiteralArgumentBuilder<?> lit) {
                if (lit.getLiteral().toLowerCase(Locale.ROOT).startsWith(partial)) all.add(lit.getLiteral());
            } else if (argument(child).getSuggestionsProvider() != null) {
                all.addAll(argument(child).getSuggestionsProvider()
                        .getSuggestions(new CommandContext<>(source, args), new SuggestionsBuilder(input, start))
                        .join().list());
            }
        }
        return CompletableFuture.completedFuture(new Suggestions(all));
    }

    /** Follows the words down the tree, literals first; null when a word matches nothing. */
    private ArgumentBuilder<S, ?> walk(String[] words, Map<String, Object> args) throws CommandSyntaxException {
        List<ArgumentBuilder<S, ?>> children = roots;
        ArgumentBuilder<S, ?> node = null;
        for (String word : words) {
            node = null;
            for (ArgumentBuilder<S, ?> child : children)
                if (child instanceof LiteralArgumentBuilder<?> lit && lit.getLiteral().equals(word)) node = child;
            if (node == null) {
                for (ArgumentBuilder<S, ?> child : children) {
                    // Only the first argument child is tried, and a failed parse throws, whereas
                    // Brigadier tries each argument child and keeps the best parse.
                    if (child instanceof RequiredArgumentBuilder<?, ?> arg) {
                        args.put(arg.getName(), arg.getType().parse(word));
                        node = child;
                        break;
                    }
                }
            }
            if (node == null) return null;
            children = node.getArguments();
        }
        return node;
    }

    @SuppressWarnings("unchecked")
    private static <S> RequiredArgumentBuilder<S, ?> argument(ArgumentBuilder<S, ?> node) {
        return (RequiredArgumentBuilder<S, ?>) node;
    }
}
