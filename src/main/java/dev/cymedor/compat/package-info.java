/**
 * Makes JSpecify treat type usages in this package as non-null unless marked nullable.
 */
@NullMarked
package dev.cymedor.compat;

import org.jspecify.annotations.NullMarked;
