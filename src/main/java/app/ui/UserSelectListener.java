package app.ui;

import app.ui2.LkpiAdapter;

/**
 * Click listener of the leaderboard rows; ImageDeleteClickListener reaches the screen through owner.
 */
public final class UserSelectListener implements LkpiAdapter.OnLkpiClickListener {
    public final LeaderboardFragment owner;

    public UserSelectListener(LeaderboardFragment owner) {
        this.owner = owner;
    }
}
