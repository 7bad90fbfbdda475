package model;

/**
 * Narrows a flow target to one item of a container: the container's id, the item's id and its
 * index.
 */
public class ElementPosition {
    public String containerId;
    public String itemId;
    public int index;

    /**
     * Valid when present with both ids set.
     */
    public static boolean isValid(ElementPosition position) {
        return position != null && position.containerId != null && position.itemId != null;
    }
}
