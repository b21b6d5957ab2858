/*
 * Gson fills data with Tongzhi items whose five string fields match the reply's keys by name. The
 * parent supplies code and message.
 */
package com.dorsano.net.model;

import java.util.List;

/**
 * Reply of cxtongzhi/: the notices. shifouxianshi "2" or "4" marks a version notice whose banben is
 * a version code.
 */
public class TongzhiModel extends BaseModel<List<TongzhiModel.Tongzhi>> {

    public static class Tongzhi {

        /**
         * Held as a string, so compare it with "2" or "4" as text, not as numbers.
         */
        String shifouxianshi;
        /**
         * Also text, so parse it before comparing it with an integer version code.
         */
        String banben;
        String url;
        String biaoti;
        String neirong;

        public String getShifouxianshi() {
            return shifouxianshi;
        }

        public void setShifouxianshi(String shifouxianshi) {
            this.shifouxianshi = shifouxianshi;
        }

        public String getBanben() {
            return banben;
        }

        public void setBanben(String banben) {
            this.banben = banben;
        }

        public String getUrl() {
            return url;
        }

        public void setUrl(String url) {
            this.url = url;
        }

        public String getBiaoti() {
            return biaoti;
        }

        public void setBiaoti(String biaoti) {
            this.biaoti = biaoti;
        }

        public String getNeirong() {
            return neirong;
        }

        public void setNeirong(String neirong) {
            this.neirong = neirong;
        }
    }
}
