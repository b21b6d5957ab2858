/*
 * Gson maps the reply's count and kind keys onto the fields, and each Kind holds one kind string.
 * count is read from the reply, not derived from the list's size.
 */
package com.dorsano.net.model;

import java.util.List;

/**
 * Reply of shangpinkind/: the shop's product kinds in the server's order.
 */
public class ShangpinKindModel extends ZhanjiBaseModel {

    int count;
    List<Kind> kind;

    public int getCount() {
        return count;
    }

    public void setCount(int count) {
        this.count = count;
    }

    public List<Kind> getKind() {
        return kind;
    }

    public void setKind(List<Kind> kind) {
        this.kind = kind;
    }

    public static class Kind {

        String kind;

        public String getKind() {
            return kind;
        }

        public void setKind(String kind) {
            this.kind = kind;
        }
    }
}
