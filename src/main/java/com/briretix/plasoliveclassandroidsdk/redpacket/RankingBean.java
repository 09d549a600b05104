/*
 * Plain data for one participant's red packet result, shown by the ranking views.
 */
package com.briretix.plasoliveclassandroidsdk.redpacket;

public class RankingBean {
    public String name;
    public String loginName;
    public String displayAvatarUrl = "";
    public int packetCount;
    public int score;
    public int ranking;
    public int onLine;
}
