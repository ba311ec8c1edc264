package me.garlenex.ui.adapters;

/**
 * Receiver of the events of a moment list (MomentListActivity's MomentEventHandler).
 */
public interface MomentEventListener {
}
