/*
 * Registers the dmzunfuse command each time Forge fires its command-registration event. When the
 * command runs, it resolves the one player argument and passes that player and the command source
 * to FusionDefuseLogic.defuseWithFeedback.
 */
package com.example.dmzfusionrelease;

import com.mojang.brigadier.CommandDispatcher;

import net.minecraft.commands.CommandSourceStack;
import net.minecraft.commands.Commands;
import net.minecraft.commands.arguments.EntityArgument;
import net.minecraft.server.level.ServerPlayer;
import net.minecraftforge.event.RegisterCommandsEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;

/**
 * /dmzunfuse <player> - admin command (permission level 2) that instantly
 * defuses a player via FusionDefuseLogic.
 */
@Mod.EventBusSubscriber(modid = "dmzfusionrelease")
public class UnfuseCommand {

    /**
     * Forge finds this static handler through the class-level EventBusSubscriber annotation, so no
     * manual registration call is needed.
     */
    @SubscribeEvent
    public static void onRegisterCommands(RegisterCommandsEvent event) {
        CommandDispatcher<CommandSourceStack> dispatcher = event.getDispatcher();
        dispatcher.register(Commands.m_82127_("dmzunfuse")
                .requires(source -> source.m_6761_(2))
                .then(Commands.m_82129_("player", EntityArgument.m_91466_())
                        .executes(ctx -> {
                            ServerPlayer target = EntityArgument.m_91474_(ctx, "player");
                            FusionDefuseLogic.defuseWithFeedback(ctx.getSource(), target);
                            // Brigadier takes 1 as a single successful run, and 1 is returned
                            // whatever the defuse call did.
                            return 1;
                        })));
    }
}
