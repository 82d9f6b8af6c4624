/*
 * Declares an empty class with no fields or methods.
 */
package com.lorrono.baodiantv;

class EmptyPlaceholder {
}
