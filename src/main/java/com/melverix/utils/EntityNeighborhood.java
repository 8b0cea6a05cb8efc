/*
 * Declares an empty class with no fields or methods.
 */
package com.melverix.utils;

public class EntityNeighborhood {
}
