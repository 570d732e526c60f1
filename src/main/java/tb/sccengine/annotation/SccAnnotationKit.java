package tb.sccengine.annotation;

import android.graphics.Rect;

/**
 * 操作自定义白板功能
 */

public interface SccAnnotationKit {

    //设置笔迹颜色
    // 十六进制6位或8位字符串，例如 "#cccccc","#ffcccccc"
    //返回值：0表示设置成功;非0表示设置失败
    public int setBrushColor(String color);

    //设置笔迹宽度
    //width: 宽度,    该值需要大于0
    //返回值：0表示设置成功;非0表示设置失败
    public int setBrushWidth(int width);

    //清空笔迹
    //参数: 0:清除当前页面 1:清除所有页面
    //返回值：0表示设置成功;非0表示设置失败
    public int clear(int cleanOP);

    //图片添加
    //参数1: 图片文件路径
    //参数2: 图片位置
    //返回值：0表示设置成功;非0表示设置失败
    public int addImage(String filePath, Rect picframe);

    //批注操作 直接存储到指定路径
    //参数1: 文件路径: 支持路径+文件名扩展名
    //返回值：0表示设置成功;非0表示设置失败
    public int saveAnnotation(String filePath);


    //设置当前操作类型
    //返回值：0表示设置成功;非0表示设置失败
    public int setCurType(int curType);

    //删除当前选中的元素
    //返回值：0表示设置成功;非0表示设置失败
    public int removeCurSelObject();

    //撤销
    //返回值：0表示设置成功;非0表示设置失败
    public int undo();

    //重做
    //返回值：0表示设置成功;非0表示设置失败
    public int redo();

    //设置缩放级别
    //返回值：0表示设置成功;非0表示设置失败
    public int setZoom(int zoomScale);
}
