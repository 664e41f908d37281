// Stand-in for Mojang's Brigadier (com.mojang.brigadier): a small working replacement.
package com.mojang.brigadier;

import com.mojang.brigadier.builder.LiteralArgumentBuilder;
import com.mojang.brigadier.context.CommandContext;
import com.mojang.brigadier.exceptions.CommandSyntaxException;
import com.mojang.brigadier.tree.ArgumentCommandNode;
import com.mojang.brigadier.tree.CommandNode;
import com.mojang.brigadier.tree.LiteralCommandNode;
import com.mojang.brigadier.tree.RootCommandNode;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class CommandDispatcher<S> {
    private final RootCommandNode<S> root = new RootCommandNode<>();

    public LiteralCommandNode<S> register(LiteralArgumentBuilder<S> command) {
        LiteralCommandNode<S> node = command.build();
        root.addChild(node);
        return node;
    }

    public RootCommandNode<S> getRoot() {
        return root;
    }

    /** Walks the tree along the input and runs the command of the node it ends on. */
    public int execute(String input, S source) throws CommandSyntaxException {
        String[] error = new String[1];
        Match<S> match = match(root, new StringReader(input), source, new HashMap<>(), error);
        if (match == null) {
            throw new CommandSyntaxException(error[0] != null ? "Invalid argument: " + error[0]
                    : "Unknown or incomplete command: " + input);
        }
        return match.command().run(new CommandContext<>(source, input, match.arguments()));
    }

    private record Match<S>(Command<S> command, Map<String, Object> arguments) {
    }

    /** Tries the usable children at the cursor, literals first; error[0] keeps the first argument error. */
    private Match<S> match(CommandNode<S> node, StringReader reader, S source, Map<String, Object> arguments,
                           String[] error) {
        int start = reader.getCursor();
        String input = reader.getString();
        List<CommandNode<S>> candidates = new ArrayList<>(node.getChildren());
        // When a literal matches but nothing below it does, this stub goes on to try the argument
        // children too; Brigadier takes only the matching literal at that point and tries no
        // arguments there.
        candidates.sort(Comparator.comparing(child -> !(child instanceof LiteralCommandNode))); // stable
        for (CommandNode<S> child : candidates) {
            if (!child.canUse(source)) continue;
            reader.setCursor(start);
            Map<String, Object> args = new HashMap<>(arguments);
            if (child instanceof LiteralCommandNode<S> literal) {
                int end = start + literal.getName().length();
                if (!input.startsWith(literal.getName(), start) || end < input.length() && input.charAt(end) != ' ') {
                    continue;
                }
                reader.setCursor(end);
            } else if (child instanceof ArgumentCommandNode<S, ?> argument) {
                try {
                    args.put(argument.getName(), argument.getType().parse(reader));
                } catch (CommandSyntaxException e) {
                    if (error[0] == null) error[0] = e.getMessage();
                    continue;
                }
                if (reader.canRead() && reader.peek() != ' ') {
                    if (error[0] == null) error[0] = "Expected a space after " + argument.getName()
                            + " at position " + reader.getCursor();
                    continue;
                }
            } else {
                continue;
            }
            if (!reader.canRead()) {
                if (child.getCommand() != null) return new Match<>(child.getCommand(), args);
                continue;
            }
            reader.skip();
            Match<S> found = match(child, reader, source, args, error);
            if (found != null) return found;
        }
        return null;
    }
}
