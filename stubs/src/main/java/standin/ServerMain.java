// Stand-in for a server's start: loads the plug-ins in plugins/, plays one short scene in a world without
// blocks, printing every creature's target after each step, then disables the plug-ins.
package standin;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.bukkit.Bukkit;
import org.bukkit.Location;
import org.bukkit.Server;
import org.bukkit.World;
import org.bukkit.entity.Creature;
import org.bukkit.entity.Creeper;
import org.bukkit.entity.EntityType;
import org.bukkit.entity.LivingEntity;
import org.bukkit.entity.Player;
import org.bukkit.event.entity.CreatureSpawnEvent.SpawnReason;
import org.bukkit.event.entity.EntityDamageByEntityEvent;
import org.bukkit.event.entity.EntityDeathEvent;
import org.bukkit.event.entity.EntityExplodeEvent;
import org.bukkit.plugin.Plugin;

public final class ServerMain {
	public static void main(String[] args) throws Exception {
		System.setProperty("java.util.logging.SimpleFormatter.format", "[%4$s] [%3$s] %5$s%6$s%n");
		Server server = new Server();
		Bukkit.setServer(server);
		World world = server.createWorld("world");
		List<Plugin> plugins = new ArrayList<>();
		File[] jars = new File("plugins").listFiles((folder, name) -> name.endsWith(".jar"));
		if (jars != null) {
			Arrays.sort(jars);
			for (File jar : jars) plugins.add(server.getPluginManager().loadPlugin(jar));
		}
		for (Plugin plugin : plugins) server.getPluginManager().enablePlugin(plugin);

		new Player(new Location(world, 0, 64, 0));
		LivingEntity villager = (LivingEntity) world.spawnEntity(new Location(world, 2, 64, 0), EntityType.VILLAGER);
		world.spawnEntity(new Location(world, 0, 64, 2), EntityType.IRON_GOLEM);
		print(world, "A player, a villager and an iron golem stand together");
		Creature zombie = (Creature) world.spawnEntity(new Location(world, 8, 64, 0), EntityType.ZOMBIE, SpawnReason.NATURAL);
		print(world, "A zombie spawns naturally nearby");
		server.getPluginManager().callEvent(new EntityDamageByEntityEvent(zombie, villager));
		print(world, "The zombie hits the villager");
		Creeper creeper = (Creeper) world.spawnEntity(new Location(world, 4, 64, 4), EntityType.CREEPER);
		creeper.setTarget(villager);
		EntityExplodeEvent explosion = new EntityExplodeEvent(creeper);
		server.getPluginManager().callEvent(explosion);
		if (!explosion.isCancelled()) creeper.remove();
		print(world, "A creeper that targets the villager explodes; cancelled: " + explosion.isCancelled());
		server.getPluginManager().callEvent(new EntityDeathEvent(zombie));
		zombie.remove();
		print(world, "The zombie dies");
		// The scene is written for the plug-in here: its setting gives the period.
		int period = plugins.isEmpty() ? 0 : plugins.get(0).getConfig().getInt("Dead target fix time (in seconds)") * 20;
		for (int round = 1; round <= 2; round++) {
			// Ticks run back to back here with no wait, whereas a Bukkit server runs about twenty
			// a second; the setting in seconds times 20 still gives the same number of scheduler
			// steps, just without the real time passing.
			for (int tick = 0; tick < period; tick++) server.getScheduler().tick();
			print(world, "The " + period + " ticks of one Dead target fix time period pass (" + round + " of 2)");
		}
		for (Plugin plugin : plugins) server.getPluginManager().disablePlugin(plugin);
	}

	private static void print(World world, String step) {
		System.out.println("== " + step);
		for (LivingEntity entity : world.getLivingEntities()) {
			if (!(entity instanceof Creature)) continue;
			LivingEntity target = ((Creature) entity).getTarget();
			System.out.println("   " + name(entity) + " targets " + (target == null ? "nothing" : name(target)));
		}
	}

	private static String name(LivingEntity entity) { return entity.getType() + "#" + entity.getEntityId(); }
}
