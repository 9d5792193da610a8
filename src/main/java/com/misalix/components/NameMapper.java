package com.misalix.components;

public interface NameMapper {
	NameMapper I = new NameMapper() {
		@Override
		public String s(String name) {
			return name;
		}
	};

	String s(String name);
}
