/*
 * Declares a single accessor whose return type is a j_2 parameterized by ResultItem.
 */
package app.parcel;

import c4.j_2;

public interface ResultProvider {
    j_2<ResultItem> getResult();
}
