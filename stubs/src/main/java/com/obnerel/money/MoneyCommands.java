// Stand-in for the Money mod's /money command (give only): a small working replacement written from its callers.
package com.obnerel.money;

import com.mojang.brigadier.arguments.StringArgumentType;
import com.mojang.brigadier.context.CommandContext;
import com.mojang.brigadier.exceptions.CommandSyntaxException;
import com.obnerel.money.api.MoneyAPI;

import net.minecraft.commands.CommandSourceStack;
import net.minecraft.commands.Commands;
import net.minecraft.commands.arguments.EntityArgument;
import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerPlayer;
import net.neoforged.bus.api.SubscribeEvent;
import net.neoforged.fml.common.EventBusSubscriber;
import net.neoforged.neoforge.event.RegisterCommandsEvent;

/** /money give &lt;player&gt; &lt;dollars&gt;: operators credit an account; no income event. */
@EventBusSubscriber(modid = "money")
public final class MoneyCommands {
    private MoneyCommands() {}

    @SubscribeEvent
    public static void register(RegisterCommandsEvent event) {
        event.getDispatcher().register(Commands.literal("money")
                .requires(src -> src.hasPermission(2))
                .then(Commands.literal("give")
                        .then(Commands.argument("player", EntityArgument.player())
                                .then(Commands.argument("dollars", StringArgumentType.word())
                                        .executes(MoneyCommands::give)))));
    }

    private static int give(CommandContext<CommandSourceStack> ctx) throws CommandSyntaxException {
        ServerPlayer player = EntityArgument.getPlayer(ctx, "player");
        long cents = cents(StringArgumentType.getString(ctx, "dollars"));
        if (!MoneyAPI.refund(player.getServer(), MoneyAPI.accountOf(player), cents).success()) {
            throw new CommandSyntaxException("The account cannot hold that much");
        }
        ctx.getSource().sendSuccess(() -> Component.literal("Gave " + MoneyAPI.format(cents) + " to "
                + player.getGameProfile().getName()), true);
        return 1;
    }

    private static long cents(String dollars) throws CommandSyntaxException {
        try {
            if (dollars.matches("\\d+")) return MoneyAPI.dollars(Long.parseLong(dollars));
        } catch (NumberFormatException | ArithmeticException e) {
            // Too large: reported below.
        }
        throw new CommandSyntaxException("Invalid amount of dollars: " + dollars);
    }
}
