package tb.sccengine.annotation.model;

import java.util.ArrayList;

/**
 * One stroke as it is exchanged with the engine: a drawn line (types 1 to 3) or an image (type 6,
 * text holds the image path, points hold its top-left and bottom-right corners). Points are in
 * unscaled board coordinates.
 */
public class SccStroke {
    // 笔迹id，与 uidOwner 一起确定一条笔迹
    public int id;
    // 笔迹所属用户
    public int uidOwner;
    // 笔迹类型: 1 画笔, 2 荧光笔, 3 橡皮, 6 图片
    public short type;
    public long timestamp;
    // RGBA
    public int color;
    public int width;
    // 图片路径
    public String text;
    public ArrayList<SccPointTrack> points = new ArrayList<>();
}
