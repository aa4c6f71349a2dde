package playmodel;

/**
 * Common type of every play model: the key type of the model registries and creators.
 */
public interface PlayModel {
}
