package service;

/** Marker of a service interface that ServiceLocator serves. */
public interface ServiceModule {
}
