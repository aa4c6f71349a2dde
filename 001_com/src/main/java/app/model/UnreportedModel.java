package app.model;

/**
 * Marks an image model whose Glide load results are left out of the access-quality reports.
 */
public interface UnreportedModel {
}
