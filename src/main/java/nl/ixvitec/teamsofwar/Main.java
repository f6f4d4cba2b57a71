/*
 * Plugin entry point: it fills config.yml with defaults, loads or creates the team setup in
 * teams.yml, and then starts the parts that act on mobs. If teams.yml has at least one key under
 * Teams, each key becomes a Team built from its Members and Enemies name lists. Otherwise seven
 * default teams are built in code, linked as enemies and saved to the file. Only after the list is
 * filled is the EventListener registered with that same list and a repeating TaskFixDeadTarget
 * scheduled. Both read config.yml when they are constructed.
 */
package nl.ixvitec.teamsofwar;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import org.bukkit.Bukkit;
import org.bukkit.configuration.file.FileConfiguration;
import org.bukkit.configuration.file.YamlConfiguration;
import org.bukkit.entity.EntityType;
import org.bukkit.plugin.java.JavaPlugin;

public final class Main extends JavaPlugin {
	
	/**
	 * Shared with EventListener by reference. onEnable fills it before passing it on.
	 */
	private ArrayList<Team> teams = new ArrayList<Team>();
	
	/**
	 * Writes a default only when the key has no value, so edits in config.yml survive restarts.
	 * Each added key also rewrites the header, whose stated radius cap Short.MAX_VALUE/8 comes out
	 * as 4095 through integer division.
	 */
	private void setConfigOption(String option, Object value) {
		if (getConfig().get(option)==null) {
			getConfig().set(option, value);
			getConfig().options().header("Welcome to the configuration of TeamsOfWar"+System.lineSeparator()+System.lineSeparator()
					+"Aggression radius = the radius in blocks mobs will attack enemies in (max "+Short.MAX_VALUE/8+")"+System.lineSeparator()
					+"Forced targeting = whether or not mobs without any attack damage should also target enemies"+System.lineSeparator()
					+"Overwrite vanilla teams = whether vanilla mob targeting should be cancelled or not"+System.lineSeparator()
					+"Allow non-team attacks = whether or not a mob from a team should be able to naturally target mobs that are not their enemy"+System.lineSeparator()
					+"Prevent Creepers explosions = disallows Creepers to explode to mobs"+System.lineSeparator()
					+"Spawning addition = spawn the given amount of additional mobs when a mob spawns"+System.lineSeparator()
					+"Dead target fix time = time in which all mob's targets are being collected and checked. If their target is still on the same location it will be reset"+System.lineSeparator()
					+"Debug = informs the console about what the plugin is doing"+System.lineSeparator());
			getLogger().info("Added config option "+option);
		}
	}
	
	/**
	 * Returns false rather than throwing when saving fails for any reason, after printing the
	 * stack trace.
	 */
	private boolean saveFile(File file, FileConfiguration fileConfiguration) {
		try {
			fileConfiguration.save(file);
			return true;
		} catch (Exception e) {
			e.printStackTrace();
			return false;
		}
	}
	
	/**
	 * Names match case-insensitively after spaces become underscores, so "cave spider" gives
	 * CAVE_SPIDER. The output follows EntityType order, not input order. Unknown names are
	 * dropped, and a repeated name is added once per repeat. Any element that is not a String
	 * throws ClassCastException.
	 */
	private ArrayList<EntityType> stringsToEntityTypeList(List<?> types) {
		ArrayList<EntityType> returnTypes = new ArrayList<EntityType>();
		for (EntityType eType : EntityType.values()) {
			for (Object type : types) {
				type = ((String) type).replace(' ', '_');
				if (eType.toString().equalsIgnoreCase((String) type)) returnTypes.add(eType);
			}
		}
		return returnTypes;
	}
	
	/**
	 * Like stringsToEntityTypeList, spaces become underscores. The array is sized to the input,
	 * so unmatched names leave trailing nulls, e.g. ["zombie", "foo"] gives [ZOMBIE, null].
	 */
	private EntityType[] stringsToEntityTypes(List<?> types) {
		EntityType[] returnTypes = new EntityType[types.size()];
		short i = 0;
		for (EntityType eType : EntityType.values()) {
			for (Object type : types) {
				type = ((String) type).replace(' ', '_');
				if (eType.toString().equalsIgnoreCase((String) type)) {
					// The fill position advances only on a match, so matches pack at the front in
					// EntityType order.
					returnTypes[i] = eType;
					i++;
				}
			}
		}
		return returnTypes;
	}
	
	public void onEnable() {
		// These key names must match those read by EventListener and TaskFixDeadTarget, including
		// the unit text in the dead-target key.
		setConfigOption("Aggression radius", 15);
		setConfigOption("Forced targeting", false);
		setConfigOption("Overwrite vanilla teams", false);
		setConfigOption("Allow non-team attacks", true);
		setConfigOption("Prevent Creeper explosions", true);
		setConfigOption("Spawning addition", 0);
		setConfigOption("Dead target fix time (in seconds)", 50);
		setConfigOption("Debug", false);
		getConfig().options().copyDefaults();
		// Saving at once writes any defaults just added to config.yml.
		saveConfig();
		File teamsFile = new File(getDataFolder(), "teams.yml");
		FileConfiguration teamsConfig = YamlConfiguration.loadConfiguration(teamsFile);
		// The file is used only if its Teams section exists and has at least one key. A missing
		// file or an empty section falls through to the defaults, which are then written to
		// teams.yml.
		if (teamsConfig.getConfigurationSection("Teams")!=null && teamsConfig.getConfigurationSection("Teams").getKeys(false)!=null && !teamsConfig.getConfigurationSection("Teams").getKeys(false).isEmpty()) {
			teams.clear();
			getLogger().info("Loading teams from "+teamsFile.getName());
			for (String key : teamsConfig.getConfigurationSection("Teams").getKeys(false)) {
				// Created empty and filled through the setters. A missing Members or Enemies list
				// counts as empty.
				Team team = new Team(new EntityType[0], new ArrayList<EntityType>());
				team.setMembers(stringsToEntityTypes(teamsConfig.getList("Teams."+key+".Members", new ArrayList<String>())));
				team.setEnemies(stringsToEntityTypeList(teamsConfig.getList("Teams."+key+".Enemies", new ArrayList<String>())));
				teams.add(team);
				// The team is added before this check, so a team with overlaps is still used and
				// the check only logs a warning.
				if (team.hasOverlaps()) getLogger().warning("Team "+key+" has "+team.getOverlaps()+" as both member and enemy");
			}
			getLogger().info("Loaded teams from file");
		} else {
			// A type may sit in more than one team. SKELETON, for example, is in both
			// overworldMonsters and wither, and the listener then tests it against each.
			Team humans = new Team(new EntityType[]{EntityType.VILLAGER, EntityType.PLAYER, EntityType.IRON_GOLEM, EntityType.SNOWMAN}, new ArrayList<EntityType>());
			Team nature = new Team(new EntityType[]{EntityType.PIG, EntityType.BAT, EntityType.CHICKEN, EntityType.COD, EntityType.COW, EntityType.GUARDIAN, EntityType.ELDER_GUARDIAN, EntityType.DONKEY,
				EntityType.HORSE, EntityType.MULE, EntityType.MUSHROOM_COW, EntityType.OCELOT, EntityType.PARROT, EntityType.POLAR_BEAR, EntityType.RABBIT, EntityType.SHEEP, EntityType.SILVERFISH,
				EntityType.SALMON, EntityType.SQUID, EntityType.TURTLE, EntityType.TROPICAL_FISH, EntityType.PUFFERFISH, EntityType.DOLPHIN, EntityType.LLAMA, EntityType.WOLF}, new ArrayList<EntityType>());
			Team overworldMonsters = new Team(new EntityType[]{EntityType.ZOMBIE, EntityType.SKELETON, EntityType.SPIDER, EntityType.CREEPER, EntityType.CAVE_SPIDER, EntityType.ZOMBIE_HORSE, EntityType.SKELETON_HORSE,
				EntityType.ZOMBIE_VILLAGER, EntityType.DROWNED, EntityType.HUSK, EntityType.PHANTOM, EntityType.STRAY}, new ArrayList<EntityType>());
			Team netherMonsters = new Team(new EntityType[]{EntityType.GHAST, EntityType.PIG_ZOMBIE, EntityType.BLAZE, EntityType.MAGMA_CUBE}, new ArrayList<EntityType>());
			Team endMonsters = new Team(new EntityType[]{EntityType.ENDERMAN, EntityType.ENDER_DRAGON, EntityType.ENDERMITE, EntityType.ENDER_CRYSTAL, EntityType.SHULKER}, new ArrayList<EntityType>());
			Team illagers = new Team(new EntityType[]{EntityType.WITCH, EntityType.VINDICATOR, EntityType.EVOKER, EntityType.VEX, EntityType.ILLUSIONER}, new ArrayList<EntityType>());
			Team wither = new Team(new EntityType[]{EntityType.WITHER, EntityType.WITHER_SKELETON, EntityType.SKELETON}, new ArrayList<EntityType>());
			
			// Enemy lists are filled from other teams' member lists, and the links are one-way.
			// Illagers list the overworld monsters as enemies, but the overworld monsters do not
			// list illagers.
			humans.enemies.addAll(overworldMonsters.getMemberList());
			humans.enemies.addAll(netherMonsters.getMemberList());
			humans.enemies.addAll(endMonsters.getMemberList());
			humans.enemies.addAll(illagers.getMemberList());
			humans.enemies.addAll(wither.getMemberList());
			nature.enemies.addAll(overworldMonsters.getMemberList());
			nature.enemies.addAll(netherMonsters.getMemberList());
			nature.enemies.addAll(endMonsters.getMemberList());
			nature.enemies.addAll(wither.getMemberList());
			overworldMonsters.enemies.addAll(humans.getMemberList());
			overworldMonsters.enemies.addAll(nature.getMemberList());
			overworldMonsters.enemies.addAll(endMonsters.getMemberList());
			netherMonsters.enemies.addAll(humans.getMemberList());
			netherMonsters.enemies.addAll(nature.getMemberList());
			netherMonsters.enemies.addAll(endMonsters.getMemberList());
			netherMonsters.enemies.addAll(illagers.getMemberList());
			endMonsters.enemies.addAll(humans.getMemberList());
			endMonsters.enemies.addAll(nature.getMemberList());
			endMonsters.enemies.addAll(overworldMonsters.getMemberList());
			endMonsters.enemies.addAll(netherMonsters.getMemberList());
			endMonsters.enemies.addAll(illagers.getMemberList());
			endMonsters.enemies.addAll(wither.getMemberList());
			illagers.enemies.addAll(humans.getMemberList());
			illagers.enemies.addAll(overworldMonsters.getMemberList());
			illagers.enemies.addAll(netherMonsters.getMemberList());
			illagers.enemies.addAll(endMonsters.getMemberList());
			illagers.enemies.addAll(wither.getMemberList());
			wither.enemies.addAll(humans.getMemberList());
			wither.enemies.addAll(nature.getMemberList());
			wither.enemies.addAll(endMonsters.getMemberList());
			wither.enemies.addAll(illagers.getMemberList());
			// The overlap report for the defaults is logged only with Debug on.
			if (getConfig().getBoolean("Debug")) {
				getLogger().warning("Overlaps in team Human: "+humans.getOverlaps());
				getLogger().warning("Overlaps in team Nature: "+nature.getOverlaps());
				getLogger().warning("Overlaps in team OverworldMon: "+overworldMonsters.getOverlaps());
				getLogger().warning("Overlaps in team NetherMon: "+netherMonsters.getOverlaps());
				getLogger().warning("Overlaps in team EndMon: "+endMonsters.getOverlaps());
				getLogger().warning("Overlaps in team Witch: "+illagers.getOverlaps());
				getLogger().warning("Overlaps in team Wither: "+wither.getOverlaps());
			}
			
			// Teams are added in this order, which is the order the listener checks them in.
			teams.add(humans);
			teams.add(nature);
			teams.add(overworldMonsters);
			teams.add(netherMonsters);
			teams.add(endMonsters);
			teams.add(illagers);
			teams.add(wither);
			
			// The defaults are saved under these names so the next start loads them from the file
			// instead.
			addTeamToFile(teamsConfig, humans, "Humans");
			addTeamToFile(teamsConfig, nature, "Nature");
			addTeamToFile(teamsConfig, overworldMonsters, "OverworldMonsters");
			addTeamToFile(teamsConfig, netherMonsters, "NetherMonsters");
			addTeamToFile(teamsConfig, endMonsters, "EndMonsters");
			addTeamToFile(teamsConfig, illagers, "Illagers");
			addTeamToFile(teamsConfig, wither, "Wither");
			teamsConfig.options().header("Here's the setup of teams divided by types"+System.lineSeparator()+"If you're feeling creative go ahead and change them up."
					+" You can name them anything unique and add any EntityType"+System.lineSeparator()
					+"Find all available types at: https://hub.spigotmc.org/javadocs/bukkit/org/bukkit/entity/EntityType.html"+System.lineSeparator());
			if (saveFile(teamsFile, teamsConfig)) getLogger().info("Saved default teams");
			else getLogger().warning("Something went wrong while saving default teams");
		}
		
		// Registered only after teams is filled, since the listener keeps this same list.
		getServer().getPluginManager().registerEvents(new EventListener(this.getConfig(), this.teams), this);
		// Seconds convert to ticks at 20 per second. The default of 50 gives 1000, used as both
		// the first delay and the period.
		int fixTargetTicks = getConfig().getInt("Dead target fix time (in seconds)")*20;
		Bukkit.getScheduler().scheduleSyncRepeatingTask(this, new TaskFixDeadTarget(), fixTargetTicks, fixTargetTicks);
	}
	
	/**
	 * Writes the lists under Teams.<name>.Members and .Enemies, the same paths the loading branch
	 * reads back.
	 */
	private void addTeamToFile(FileConfiguration teamsConfig, Team team, String teamName) {
		teamsConfig.set("Teams."+teamName+".Members", team.typesToString(team.getMemberList()));
		teamsConfig.set("Teams."+teamName+".Enemies", team.typesToString(team.getEnemies()));
	}
	
	public void onDisable() {
		
	}
	
}
