// Stand-in for the maker's lcsv CSV library, which cannot be had here: marks a field with its
// spreadsheet column letter ("A" = first cell).
package com.smilerlee.util.lcsv;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.FIELD)
public @interface Column {
	String name();
}
