/*
 * Maps a proposed class to a handling class, or null if none.
 */
package app.generic.mapping;

public interface ClassResolver {
    Class resolve(Class proposedClass);
}
