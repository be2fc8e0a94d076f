/*
 * Declares a single callback for being told that a task has finished.
 */
package aked.checkers;

public interface OnTaskCompleted {
	void onTaskCompleted();
}
