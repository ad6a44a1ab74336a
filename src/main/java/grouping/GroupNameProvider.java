/*
 * Interface that maps a list position to the name of its group.
 */
package grouping;

/**
 * Names the group of a list position; null means the position belongs to no group.
 */
public interface GroupNameProvider {

    String getGroupName(int pos);
}
