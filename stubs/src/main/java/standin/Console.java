// Stand-in host: the console that starts the stand-in game with the mod loaded and reads typed lines.
package standin;

import java.io.BufferedReader;
import java.io.File;
import java.io.InputStreamReader;
import java.util.IdentityHashMap;
import java.util.List;
import java.util.Map;
import java.util.Optional;

import javax.imageio.ImageIO;

import brr.client.eyetracking.BrrEyeTrackerClient;

import net.minecraft.client.KeyMapping;
import net.minecraft.core.BlockPos;
import net.minecraft.core.registries.Registries;
import net.minecraft.resources.ResourceKey;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.effect.MobEffectInstance;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityDimensions;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.MobCategory;
import net.minecraft.world.entity.projectile.Projectile;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.ClipContext;
import net.minecraft.world.phys.Vec3;
import net.minecraftforge.registries.ForgeRegistries;

/**
 * One line a step, acting as one player, whom the client plays: "/..." runs a command as the player;
 * offhand|mainhand ID; key active|ultimate|menu down|up; tick N; look YAW PITCH; tp X Y Z; sneak on|off;
 * sprint on|off; jump; gamemode MODE; dim ID; block X Y Z ID; attack [ID]; interact ID; use; break X Y Z;
 * join NAME; as NAME; leave NAME; click X Y; press KEYCODE; type TEXT; scroll X Y DELTA; drag X1 Y1 X2 Y2;
 * gaze X Y|off; shoot X Y Z; status; shot FILE.png; quit.
 */
public final class Console {
    /** A plain arrow: it flies straight, hurts the first living entity its path crosses, and is gone then or after 100 ticks. */
    private static final EntityType<Projectile> ARROW = new EntityType<>((type, level) -> new Projectile(type, level) {
        // Unlike vanilla's arrow under the same id, this one has no gravity or drag, deals a fixed
        // 6.0 damage, never hits a block (only living entities are tested along the step from its
        // position to position plus velocity), and excludes no shooter, since its damage source
        // has no owner.
        @Override
        public void m_8119_() {
            super.m_8119_();
            Vec3 from = m_20182_();
            Vec3 to = from.m_82549_(m_20184_());
            for (Entity entity : m_9236_().m_6249_(this, m_20191_().m_82369_(m_20184_()).m_82400_(1.0D), e -> e instanceof LivingEntity)) {
                if (entity.m_20191_().m_82400_(0.3D).m_82371_(from, to).isPresent()) {
                    entity.m_6469_(new DamageSource(m_9236_().m_9598_().m_175515_(Registries.f_268580_)
                            .m_246971_(ResourceKey.m_135785_(Registries.f_268580_, new ResourceLocation("arrow"))), this, null), 6.0F);
                    m_146870_();
                    return;
                }
            }
            m_6034_(to.f_82479_, to.f_82480_, to.f_82481_);
            if (f_19797_ > 100) {
                m_146870_();
            }
        }
    }, MobCategory.MISC, EntityDimensions.m_20395_(0.5F, 0.5F), 4, 20, "arrow");

    static {
        ForgeRegistries.ENTITY_TYPES.register(new ResourceLocation("arrow"), ARROW);
    }

    private final Host host;
    private ServerPlayer player;
    /** Per packet list, how many of its packets a status has printed. */
    private final Map<List<Object>, Integer> packetsSeen = new IdentityHashMap<>();
    private int blocksSeen;

    private Console(Host host) {
        this.host = host;
        this.player = host.player;
    }

    public static void main(String[] args) throws Exception {
        ServerPlayer.messageListener = (target, text) -> System.out.println("[" + target.m_36316_().getName() + "] " + text);
        Console console = new Console(Host.get());
        System.out.println("Loaded mod " + console.host.modId + "; player " + console.player.m_36316_().getName() + " at 0.5 1 0.5");
        BufferedReader in = new BufferedReader(new InputStreamReader(System.in));
        String line;
        while ((line = in.readLine()) != null) {
            line = line.trim();
            if (line.isEmpty() || line.startsWith("#")) {
                continue;
            }
            System.out.println("> " + line);
            if (line.equals("quit")) {
                break;
            }
            try {
                console.run(line);
            } catch (RuntimeException exception) {
                System.out.println("error: " + exception);
            }
        }
        console.host.server.stopServer();
        System.exit(0);
    }

    private void run(String line) throws Exception {
        String[] w = line.split("\\s+");
        ServerLevel level = player.m_284548_();
        switch (line.startsWith("/") ? "/" : w[0]) {
            case "/" -> System.out.println("result " + host.command(player, line.substring(1)));
            case "offhand" -> player.m_150109_().f_35976_.set(0, stack(w[1]));
            case "mainhand" -> player.m_150109_().f_35974_.set(player.m_150109_().f_35977_, stack(w[1]));
            case "key" -> key(w[1], w[2].equals("down"));
            case "tick" -> host.tick(Integer.parseInt(w[1]));
            case "look" -> player.m_19915_(Float.parseFloat(w[1]), Float.parseFloat(w[2]));
            case "tp" -> player.m_6021_(Double.parseDouble(w[1]), Double.parseDouble(w[2]), Double.parseDouble(w[3]));
            case "sneak" -> player.m_20260_(w[1].equals("on"));
            case "block" -> level.m_7731_(new BlockPos(Integer.parseInt(w[1]), Integer.parseInt(w[2]), Integer.parseInt(w[3])),
                    ForgeRegistries.BLOCKS.getValue(new ResourceLocation(w[4])).m_49966_(), 3);
            case "sprint" -> player.m_6858_(w[1].equals("on"));
            // 0.42 is vanilla's base jump velocity, but unlike a real jump there is no on-ground
            // check, no sprint boost and no Jump Boost effect; only the vertical velocity is
            // replaced.
            case "jump" -> player.m_20334_(player.m_20184_().f_82479_, 0.42D, player.m_20184_().f_82481_);
            case "gamemode" -> {
                // Unlike vanilla's /gamemode, any word other than creative or spectator is
                // accepted and clears both flags, so survival and adventure act the same here.
                player.creative = w[1].equals("creative");
                player.spectator = w[1].equals("spectator");
            }
            case "dim" -> player.m_8999_(host.server.m_129880_(ResourceKey.m_135785_(Registries.f_256858_, new ResourceLocation(w[1]))),
                    player.m_20185_(), player.m_20186_(), player.m_20189_(), player.m_146908_(), player.m_146909_());
            case "attack" -> {
                Entity target = w.length > 1 ? level.m_6815_(Integer.parseInt(w[1])) : crosshair();
                if (target == null) {
                    System.out.println("no entity to attack");
                } else {
                    player.attackHost(target);
                }
            }
            case "interact" -> player.interactHost(level.m_6815_(Integer.parseInt(w[1])));
            case "use" -> player.useItemHost(InteractionHand.MAIN_HAND);
            case "break" -> System.out.println(player.breakBlockHost(new BlockPos(Integer.parseInt(w[1]), Integer.parseInt(w[2]),
                    Integer.parseInt(w[3]))) ? "broken" : "not broken");
            case "join" -> player = host.server.joinPlayer(w[1], false, host.client::follow);
            case "as" -> {
                player = host.server.m_6846_().m_11255_(w[1]);
                host.client.follow(player);
            }
            case "leave" -> {
                ServerPlayer leaving = host.server.m_6846_().m_11255_(w[1]);
                if (host.client.serverPlayer == leaving) {
                    host.client.follow(null);
                }
                host.server.leavePlayer(leaving);
            }
            case "click" -> host.client.mouseClick(Double.parseDouble(w[1]), Double.parseDouble(w[2]), 0);
            case "press" -> host.client.keyPress(Integer.parseInt(w[1]));
            case "type" -> host.client.typeText(line.substring(5));
            case "scroll" -> host.client.mouseScroll(Double.parseDouble(w[1]), Double.parseDouble(w[2]), Double.parseDouble(w[3]));
            case "drag" -> host.client.mouseDrag(Double.parseDouble(w[1]), Double.parseDouble(w[2]), Double.parseDouble(w[3]),
                    Double.parseDouble(w[4]), 0);
            case "gaze" -> {
                if (w[1].equals("off")) {
                    BrrEyeTrackerClient.clearHost();
                } else {
                    BrrEyeTrackerClient.gazeHost(Float.parseFloat(w[1]), Float.parseFloat(w[2]));
                }
            }
            case "shoot" -> {
                Projectile arrow = ARROW.m_20615_(level);
                arrow.m_6034_(Double.parseDouble(w[1]), Double.parseDouble(w[2]), Double.parseDouble(w[3]));
                arrow.m_20256_(player.m_146892_().m_82546_(arrow.m_20182_()).m_82541_().m_82490_(3.0D));
                level.m_7967_(arrow);
            }
            case "status" -> status();
            case "shot" -> {
                ImageIO.write(host.client.renderFrame(), "png", new File(w[1]));
                System.out.println("saved " + w[1]);
            }
            default -> System.out.println("unknown line: " + line);
        }
        if (List.of("click", "press", "type", "scroll", "drag").contains(w[0])) {
            System.out.println("screen " + host.client.f_91080_);
        }
    }

    /** The nearest entity whose box the player's look crosses within 3 blocks, before any block. */
    private Entity crosshair() {
        Vec3 eye = player.m_146892_();
        Vec3 end = player.m_284548_().m_45547_(new ClipContext(eye, eye.m_82549_(player.m_20154_().m_82490_(3.0D)),
                ClipContext.Block.COLLIDER, ClipContext.Fluid.NONE, player)).m_82450_();
        Entity nearest = null;
        double nearestDistance = Double.MAX_VALUE;
        for (Entity entity : player.m_284548_().m_6249_(player, player.m_20191_().m_82400_(4.0D), entity -> true)) {
            Optional<Vec3> hit = entity.m_20191_().m_82371_(eye, end);
            if (hit.isPresent() && hit.get().m_82557_(eye) < nearestDistance) {
                nearest = entity;
                nearestDistance = hit.get().m_82557_(eye);
            }
        }
        return nearest;
    }

    private static ItemStack stack(String id) {
        return new ItemStack(ForgeRegistries.ITEMS.getValue(new ResourceLocation(id)));
    }

    /** Presses or releases the key mapping the mod registered whose name holds the word. */
    private void key(String word, boolean down) {
        for (KeyMapping mapping : KeyMapping.all()) {
            if (mapping.toString().contains(word.equals("menu") ? "menu" : word)) {
                if (down) {
                    mapping.click();
                }
                mapping.setDown(down);
                host.tick(1);
                return;
            }
        }
        System.out.println("no key mapping for " + word);
    }

    private void status() {
        for (ServerPlayer each : host.server.m_6846_().m_11314_()) {
            System.out.printf("player %s at %.2f %.2f %.2f yaw %.1f pitch %.1f health %.1f absorption %.1f offhand %s%n",
                    each.m_36316_().getName(), each.m_20185_(), each.m_20186_(), each.m_20189_(), each.m_146908_(), each.m_146909_(),
                    each.m_21223_(), each.m_6103_(), ForgeRegistries.ITEMS.getKey(each.m_21206_().m_41720_()));
            effects(each);
            printNew(each.sentPackets, "packet ");
            printNew(each.receivedPackets, "from client ");
        }
        for (Entity entity : player.m_284548_().entitiesHost()) {
            if (entity instanceof ServerPlayer) {
                continue;
            }
            System.out.printf("entity %d %s%s at %.2f %.2f %.2f%s%n", entity.m_19879_(), ForgeRegistries.ENTITY_TYPES.getKey(entity.m_6095_()),
                    entity.m_8077_() ? " \"" + entity.m_7770_().getString() + "\"" : "",
                    entity.m_20185_(), entity.m_20186_(), entity.m_20189_(), entity instanceof LivingEntity living
                            ? String.format(" health %.1f absorption %.1f", living.m_21223_(), living.m_6103_()) : "");
            if (entity instanceof LivingEntity living) {
                effects(living);
            }
        }
        int blocks = player.m_284548_().blocksHost().size();
        System.out.println("blocks set " + blocks + " (" + (blocks - blocksSeen) + " since last status)");
        blocksSeen = blocks;
    }

    /** The packets of the list that no status has printed yet. */
    private void printNew(List<Object> packets, String label) {
        for (Object packet : packets.subList(packetsSeen.getOrDefault(packets, 0), packets.size())) {
            System.out.println("  " + label + packet.getClass().getSimpleName());
        }
        packetsSeen.put(packets, packets.size());
    }

    private static void effects(LivingEntity entity) {
        for (MobEffectInstance effect : entity.m_21220_()) {
            System.out.println("  effect " + effect);
        }
    }
}
