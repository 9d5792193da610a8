/*
 * Maps a name to another name; IDENTITY returns each name unchanged.
 */
package com.misalix.components;

public interface NameMapper {
	NameMapper IDENTITY = new NameMapper() {
		@Override
		public String map(String name) {
			return name;
		}
	};

	String map(String name);
}
