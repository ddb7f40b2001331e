// Stand-in for the host's net.minecraft.world.scores.Score: only what the mods call.
package net.minecraft.world.scores;

/** One entry's score in an objective. */
public class Score {
    private final Scoreboard scoreboard;
    private final String owner;
    private final Objective objective;
    private int count;

    public Score(Scoreboard scoreboard, Objective objective, String owner) {
        this.scoreboard = scoreboard;
        this.objective = objective;
        this.owner = owner;
    }

    public String m_83405_() {
        return owner;
    }

    public Objective getObjective() {
        return objective;
    }

    public int getScore() {
        return count;
    }

    public void m_83402_(int score) {
        int old = count;
        count = score;
        // A new score set to 0 sends no notice, while the host reports any first set.
        if (old != score) {
            scoreboard.scoreChanged(this);
        }
    }
}
