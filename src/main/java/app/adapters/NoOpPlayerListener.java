package app.adapters;

/**
 * Player selection listener that does nothing; handed to each
 * [PlayerListAdapter] created by [LineupAdapter3].
 */
public final class NoOpPlayerListener implements PlayerListAdapter.PlayerSelectionListener {
}
