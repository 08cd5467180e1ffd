// The start command: does once what the game would for each job of the mod, and prints what the mod did.
package example;

import com.dragonminez.common.hair.CustomHair;
import com.dragonminez.common.stats.StatsCapability;
import com.dragonminez.common.stats.StatsData;
import com.dragonminez.common.stats.StatsProvider;
import com.dragonminez.server.util.FusionLogic;

import java.nio.file.Files;
import java.util.stream.Collectors;

import net.minecraft.client.Minecraft;
import net.minecraft.commands.CommandSourceStack;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.EquipmentSlot;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.GameType;
import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.client.settings.KeyModifier;
import net.minecraftforge.fml.ModLoader;
import net.minecraftforge.fml.loading.FMLPaths;
import net.minecraftforge.registries.ForgeRegistries;

import org.lwjgl.glfw.GLFW;

public final class FusionExample {
    private FusionExample() {}

    public static void main(String[] args) throws Exception {
        System.out.println("== Forge starts the mod on a client with its integrated server");
        ModLoader.load(Dist.CLIENT);
        System.out.println("config file written: " + Files.exists(FMLPaths.CONFIGDIR.get().resolve("dmzfusionrelease/config.json")));
        MinecraftServer server = new MinecraftServer();
        registerGogetaArmor();

        ServerPlayer goku = join(server, "Goku", "saiyan", "spiky", 100, 5);
        ServerPlayer piccolo = join(server, "Piccolo", "namekian", "antennae", 100, 5);
        goku.m_143403_(GameType.CREATIVE);
        goku.startRiding("Nimbus");
        goku.m_8061_(EquipmentSlot.CHEST, new ItemStack(item("turtle_gi")));
        stats(goku).getSkills().setSkillLevel("instant_transmission", 1);
        stats(piccolo).getSkills().setSkillLevel("instant_transmission", 3);
        stats(piccolo).getEffects().addEffect("mutant", 2.0, 600);
        stats(piccolo).getBonusStats().addBonus("STR", "Potara", "+", 15, true);
        show(goku);
        show(piccolo);

        System.out.println("== Metamoru fusion of a saiyan and a namekian");
        fuse(goku, piccolo);
        System.out.println("fused effect duration: " + goku.getEffect(FusionLogic.FUSED).getDuration() + " ticks");
        show(goku);
        show(piccolo);
        System.out.println("== A quarter of the fusion runs, then Goku dies and DMZ ends the fusion");
        stats(goku).getStatus().setFusionTimer(stats(goku).getStatus().getFusionTimer() * 3 / 4);
        FusionLogic.endFusion(goku, stats(goku), true);
        show(goku);
        show(piccolo);

        System.out.println("== They fuse again; halfway through, Goku (fusion level 5) presses Ctrl+G on his client");
        fuse(goku, piccolo);
        stats(goku).getStatus().setFusionTimer(stats(goku).getStatus().getFusionTimer() / 2);
        Minecraft.player = goku;
        Minecraft.pressKey(KeyModifier.CONTROL, GLFW.GLFW_KEY_G);
        Minecraft.tick();
        show(goku);
        show(piccolo);

        System.out.println("== They fuse again; an operator types /dmzunfuse Piccolo");
        fuse(goku, piccolo);
        CommandSourceStack operator = new CommandSourceStack(server, 2);
        server.commands.execute("dmzunfuse Piccolo", operator);
        System.out.println("answer: " + operator.messages);
        show(goku);
        show(piccolo);
    }

    private static void fuse(ServerPlayer leader, ServerPlayer partner) {
        System.out.println("executeMetamoru -> " + FusionLogic.executeMetamoru(leader, partner, stats(leader), stats(partner)));
    }

    // A player joins the server with DMZ stats: race, hair, all six stats at one value and a fusion skill level.
    public static ServerPlayer join(MinecraftServer server, String name, String race, String hair, int stat, int fusionLevel) {
        ServerPlayer player = new ServerPlayer(server, name);
        StatsData data = StatsProvider.attach(player);
        data.getCharacter().setRace(race);
        data.getCharacter().setHairBase(new CustomHair());
        data.getCharacter().getHairBase().load(hair);
        data.getStats().setAll(stat, stat, stat, stat, stat, stat);
        data.getSkills().setSkillLevel("fusion", fusionLevel);
        return player;
    }

    public static StatsData stats(ServerPlayer player) {
        return StatsProvider.get(StatsCapability.INSTANCE, player).resolve().orElseThrow();
    }

    // DragonMineZ's Gogeta armor set, as its items are registered in the game.
    public static void registerGogetaArmor() {
        for (String piece : new String[]{"chestplate", "leggings", "boots"}) {
            ForgeRegistries.ITEMS.register(ResourceLocation.parse("dragonminez:gogeta_armor_" + piece), item("gogeta_armor_" + piece));
        }
    }

    private static Item item(String name) {
        return new Item() {
            @Override
            public String toString() {
                return name;
            }
        };
    }

    private static void show(ServerPlayer player) {
        StatsData data = stats(player);
        String bonuses = data.getBonusStats().getBonuses("STR").stream()
                .map(b -> b.name + b.operation + String.format("%.2f", b.value)).collect(Collectors.joining(", "));
        System.out.printf("  %s: fused=%s leader=%s timer=%d mode=%s riding=%s hair=%s chest=%s legs=%s"
                        + " instant_transmission=%d mutant=%s STR scaling=%.2f FusionCooldown=%d STR bonuses=[%s]%n",
                player.m_7755_().getString(), data.getStatus().isFused(), data.getStatus().isFusionLeader(),
                data.getStatus().getFusionTimer(), player.getGameMode(), player.getVehicle(),
                data.getCharacter().getHairBase().save(), player.m_6844_(EquipmentSlot.CHEST).getItem(),
                player.m_6844_(EquipmentSlot.LEGS).getItem(), data.getSkills().getSkillLevel("instant_transmission"),
                data.getEffects().hasEffect("mutant"), data.getStatScaling("STR"),
                data.getCooldowns().getCooldown("FusionCooldown"), bonuses);
    }
}
