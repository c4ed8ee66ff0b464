package app.parcel;

/**
 * The result that a ResultProvider hands out.
 */
public final class ResultItem {
}
