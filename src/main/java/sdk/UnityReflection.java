package sdk;

/**
 * Marks a method that the game's scripts call by reflection, so its name must stay as it is.
 */
public @interface UnityReflection {
}
