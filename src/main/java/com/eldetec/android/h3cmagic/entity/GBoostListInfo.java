/*
 * Holds a game list together with a version string for that list. Each Game's equality and hash
 * depend only on its id.
 */
package com.eldetec.android.h3cmagic.entity;

import java.util.List;

public class GBoostListInfo {
    public List<Game> gameList;
    public String gameListVer;

    public static class Game{
        public String gameName;
        public int isFin;
        public int id;
        public int gameType;
        public int gameSpeedUp;
        public int gameIndex;

        /**
         * Two Game objects with the same id but different names or flags count as equal, so
         * lookups and sets treat them as duplicates.
         */
        @Override
        public boolean equals(Object o) {
            if (this == o) return true;
            if (o == null || getClass() != o.getClass()) return false;

            Game game = (Game) o;

            if (id != game.id) return false;

            return true;
        }

        @Override
        public int hashCode() {
            return id;
        }
    }
}
