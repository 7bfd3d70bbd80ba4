package app.controlconfig;

import android.util.Log;

import com.calnelor.zennorio.widget.RockerView;

/**
 * Turns rocker direction changes into key presses and releases, using WASD codes for direction
 * type 0 and arrow codes for direction type 1.
 */
public class RockerDirectionHandler implements RockerView.DirectionListener {
    /** 所属工厂，用于释放原方向按键 */
    public final KeyboardViewFactory owner;

    /** 按键事件回调 */
    public final KeyboardToggleListener controller;

    /**
     * 摇杆类型
     * 0 WASD 键
     * 1 方向键
     */
    public final int directionType;

    /** 当前摇杆的方向 */
    public RockerView.Direction currentDirection;

    /**
     * @param ownerRef 所属工厂
     * @param ctrlRef 控制回调
     * @param directionType 摇杆类型（0 WASD 键，1 方向键）
     */
    public RockerDirectionHandler(KeyboardViewFactory ownerRef,
                                  KeyboardToggleListener ctrlRef,
                                  int directionType) {
        this.owner = ownerRef;
        this.controller = ctrlRef;
        this.directionType = directionType;
        // 初始化为中心位置
        this.currentDirection = RockerView.Direction.DIRECTION_CENTER;
    }

    /**
     * 摇杆方向回调，方向未变化时不处理
     */
    @Override
    public void onDirectionChanged(RockerView.Direction newDirection) {
        // 记录方向变化日志
        Log.e("GamePlayActivity", "Direction:" + newDirection);

        // A repeated callback with the same direction does nothing, so a held direction presses
        // its keys only once. Old keys are released first, so moving from up-left to up drops left
        // instead of leaving it held. From the initial centre state nothing is released.
        if (newDirection != currentDirection) {
            // 先释放原方向按键
            KeyboardViewFactory.sendDirectionKeys(owner, controller, currentDirection, directionType);

            // 根据新方向触发对应按键
            switch (newDirection) {
                // currentDirection is updated even when directionType is neither 0 nor 1, but then no
                // key is pressed.
                case DIRECTION_LEFT:
                    currentDirection = RockerView.Direction.DIRECTION_LEFT;
                    if (directionType == 0) {
                        controller.onToggle(true, 4); // 左
                    } else if (directionType == 1) {
                        controller.onToggle(true, 80); // 左（方向键）
                    }
                    break;
                case DIRECTION_RIGHT:
                    currentDirection = RockerView.Direction.DIRECTION_RIGHT;
                    if (directionType == 0) {
                        controller.onToggle(true, 7); // 右
                    } else if (directionType == 1) {
                        controller.onToggle(true, 79); // 右（方向键）
                    }
                    break;
                case DIRECTION_DOWN:
                    currentDirection = RockerView.Direction.DIRECTION_DOWN;
                    if (directionType == 0) {
                        controller.onToggle(true, 22); // 下
                    } else if (directionType == 1) {
                        controller.onToggle(true, 81); // 下（方向键）
                    }
                    break;
                case DIRECTION_UP:
                    currentDirection = RockerView.Direction.DIRECTION_UP;
                    if (directionType == 0) {
                        controller.onToggle(true, 26); // 上
                    } else if (directionType == 1) {
                        controller.onToggle(true, 82); // 上（方向键）
                    }
                    break;

                // Diagonals press both component keys, and sendDirectionKeys must release the same
                // pair.
                case DIRECTION_DOWN_LEFT:
                    currentDirection = RockerView.Direction.DIRECTION_DOWN_LEFT;
                    if (directionType == 0) {
                        controller.onToggle(true, 22); // 下
                        controller.onToggle(true, 4);  // 左
                    } else if (directionType == 1) {
                        controller.onToggle(true, 81);
                        controller.onToggle(true, 80);
                    }
                    break;
                case DIRECTION_DOWN_RIGHT:
                    currentDirection = RockerView.Direction.DIRECTION_DOWN_RIGHT;
                    if (directionType == 0) {
                        controller.onToggle(true, 22); // 下
                        controller.onToggle(true, 7);  // 右
                    } else if (directionType == 1) {
                        controller.onToggle(true, 81);
                        controller.onToggle(true, 79);
                    }
                    break;
                case DIRECTION_UP_LEFT:
                    currentDirection = RockerView.Direction.DIRECTION_UP_LEFT;
                    if (directionType == 0) {
                        controller.onToggle(true, 26); // 上
                        controller.onToggle(true, 4);  // 左
                    } else if (directionType == 1) {
                        controller.onToggle(true, 82);
                        controller.onToggle(true, 80);
                    }
                    break;
                case DIRECTION_UP_RIGHT:
                    currentDirection = RockerView.Direction.DIRECTION_UP_RIGHT;
                    if (directionType == 0) {
                        controller.onToggle(true, 26); // 上
                        controller.onToggle(true, 7);  // 右
                    } else if (directionType == 1) {
                        controller.onToggle(true, 82);
                        controller.onToggle(true, 79);
                    }
                    break;
                // Centre and any other direction press nothing after the old keys were released
                // above, but are stored, so the same direction pushed again presses its keys.
                default:
                    currentDirection = newDirection;
                    break;
            }
        }
    }
}
