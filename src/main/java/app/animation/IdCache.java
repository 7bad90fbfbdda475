/*
 * Holds one process-wide Integer, which stays null until some code stores a value.
 */
package app.animation;

public abstract class IdCache {
   public static Integer cachedValue;
}
