package nl.ixvitec.teamsofwar;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Locale;

import org.bukkit.entity.EntityType;

final class Team {
    public EntityType[] members;
    public ArrayList<EntityType> enemies;

    /**
     * Constructor
     *
     * @param members EntityType[]
     * @param enemies ArrayList
     */
    Team(EntityType[] members, ArrayList<EntityType> enemies) {
        // Stores the given references without copying, so later changes by the caller show up
        // here.
        this.members = members;
        this.enemies = enemies;
    }

    /**
     * Getter
     *
     * @return EntityType[]
     */
    EntityType[] getMembers() {
        return members;
    }

    /**
     * Transform EntityType[] into an ArrayList
     *
     * @return ArrayList
     */
    ArrayList<EntityType> getMemberList() {
        ArrayList<EntityType> membersList = new ArrayList<>();
        // Builds a new list each call, so changes to it never reach the members array.
        Collections.addAll(membersList, this.members);
        return membersList;
    }

    /**
     * Getter
     *
     * @return ArrayList
     */
    ArrayList<EntityType> getEnemies() {
        return this.enemies;
    }

    /**
     * Setter
     *
     * @param enemies ArrayList
     */
    void setEnemies(ArrayList<EntityType> enemies) {
        this.enemies = enemies;
    }

    /**
     * Setter
     *
     * @param members EntityType[]
     */
    void setMembers(EntityType[] members) {
        this.members = members;
    }

    /**
     * Returns true if EntityType[] members has an EntityType that is included in
     * enemies [the ArrayList<EntityType>]
     *
     * @return boolean
     */
    boolean hasOverlaps() {
        // Throws NullPointerException if members or enemies is null.
        for (EntityType eType : members)
            if (this.enemies.contains(eType)) return true;

        return false;
    }

    /**
     * Gets overlaps -> EntityTypes in EntityType[] members that are also
     * included in ArrayList<EntityType> (enemies)
     *
     * @return ArrayList
     */
    ArrayList<EntityType> getOverlaps() {
        ArrayList<EntityType> overlaps = new ArrayList<>();

        // A type listed twice in members is added twice, so duplicates carry through.
        for (EntityType eType : this.members)
            if (this.enemies.contains(eType)) overlaps.add(eType);

        return overlaps;
    }

    /**
     * Turn an ArrayList<EntityType> into an ArrayList<String>
     *
     * @param eTypes ArrayList
     * @return ArrayList
     */
    ArrayList<String> typesToString(ArrayList<EntityType> eTypes) {
        ArrayList<String> toStrings = new ArrayList<>(eTypes.size());

        for (EntityType eType : eTypes)
            toStrings.add(eType.toString().substring(0, 1)
                    + eType.toString().substring(1).toLowerCase(Locale.ENGLISH).replace('_', ' '));

        return toStrings;
    }
}
