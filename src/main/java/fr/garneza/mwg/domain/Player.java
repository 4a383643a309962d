/*
 * Holds one player's name, rack, score, bonus and remote identity, and writes it to and reads it
 * from JSON. toJson records the runtime class name as "type", and fromJson uses it to rebuild
 * either a GridSolver, passing the saved "level", or a plain Player, so other subclasses come back
 * as Player. Rack contents go through rack.toJson and Rack.fromSaved with the given TileSet.
 */
package fr.garneza.mwg.domain;

import androidx.annotation.NonNull;
import fr.garneza.mwg.anagram.GridSolver;
import fr.garneza.mwg.json.JsonObjectWrapper;
import fr.garneza.mwg.json.JsonSerializable;
import fr.garneza.mwg.utils.AppUtils;

public class Player implements JsonSerializable {

    private long id = 0L;
    private String name;
    private Rack rack = new Rack();
    private String regId;
    private boolean remote;
    private int score;
    private int bonus;

    public Player(String name) {
        this.name = name;
    }

    @NonNull
    public static Player fromJson(@NonNull String json, TileSet tileSet) {
        JsonObjectWrapper wrapper = new JsonObjectWrapper(json);
        Player player;
        String type = wrapper.getString("type");
        if (GridSolver.class.getSimpleName().equals(type)) {
            player = new GridSolver(wrapper.getString("name"), wrapper.getInt("level"));
        } else {
            player = new Player(wrapper.getString("name"));
        }
        // "remote", "id" and "regId" are optional, with defaults false, 0 and ""; "name", "rack",
        // "score" and "bonus" are read with the non-optional getters.
        player.remote = wrapper.optBoolean("remote", false);
        player.rack = Rack.fromSaved(wrapper.getString("rack"), tileSet);
        player.score = wrapper.getInt("score");
        player.bonus = wrapper.getInt("bonus");
        player.id = wrapper.optLong("id", 0);
        player.regId = wrapper.optString("regId", "");
        return player;
    }

    @NonNull
    public static Player createRemote(String name, long id, String regId) {
        Player p = new Player(name);
        p.id = id;
        p.regId = regId;
        p.remote = true;
        return p;
    }

    @Override
    public String toJson() {
        JsonObjectWrapper wrapper = new JsonObjectWrapper();
        wrapper.putString("type", getClass().getSimpleName());
        wrapper.putString("name", name);
        wrapper.putBoolean("remote", remote);
        wrapper.putString("rack", rack.toJson());
        wrapper.putInt("score", score);
        wrapper.putInt("bonus", bonus);
        // An id of 0 and an empty regId are left out, matching the defaults fromJson applies when
        // they are absent.
        if (id != 0L) {
            wrapper.putLong("id", id);
        }
        if (!AppUtils.isEmpty(regId)) {
            wrapper.putString("regId", regId);
        }
        if (this instanceof GridSolver) {
            // GridSolver's stride is stored under "level", which fromJson passes back to the
            // GridSolver constructor.
            wrapper.putInt("level", ((GridSolver) this).getStride());
        }
        return wrapper.toString();
    }

    public void toggleRemote() {
        remote = !remote;
    }

    public int getBonus() {
        return bonus;
    }

    public void setBonus(int bonus) {
        this.bonus = bonus;
    }

    public long getId() {
        return id;
    }

    public void setId(long id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public Rack getRack() {
        return rack;
    }

    public String getRegId() {
        return regId;
    }

    public void setRegId(String regId) {
        this.regId = regId;
    }

    public int getScore() {
        return score;
    }

    /**
     * Returns the new total, e.g. 12 plus 5 returns 17.
     */
    public int addScore(int score) {
        return this.score += score;
    }

    public void setScore(int score) {
        this.score = score;
    }

    public boolean isLocal() {
        return !remote;
    }

    public boolean isRemote() {
        return remote;
    }

    /**
     * Placeholder players are recognised only by the exact name "?PLAYER?".
     */
    public boolean isPlaceholder() {
        return "?PLAYER?".equals(name);
    }

    @Override
    @NonNull
    public String toString() {
        return name + "/" + score + (remote ? "(remote)" : "(local)");
    }

}
