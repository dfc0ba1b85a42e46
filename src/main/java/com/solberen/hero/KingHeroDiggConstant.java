package com.solberen.hero;

/**
 * Implemented by KingHeroDiggAPI; it holds nothing that is read.
 */
public interface KingHeroDiggConstant {

}
