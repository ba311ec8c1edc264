/*
 * Buffers incoming say-hello and gift messages and hands them out through a display window of at
 * most four messages. putMessage filters a message, appends it to a queue and notifies the one
 * observer. getMessages returns the window's current contents and refills free slots from the
 * queue, and deleteMessage drops the window's last entry. The queue and the window are separate
 * Vectors, and a message moves from the queue to the window only during getMessages.
 */
package me.garlenex.ui.im;

import android.text.TextUtils;

import java.util.Iterator;
import java.util.List;
import java.util.Vector;

import me.garlenex.utils.Logger;

public class MessageManager {
    private static MessageManager instance = null;
    private MessageChangeListener observer;
    private MessageWindow window = new MessageWindow();
    private Vector<ChatMessage> queue = new Vector<>();
    /**
     * Set by removeLast to whether the window is now empty; nothing else in this class changes it.
     */
    public boolean emptyState = true;

    public interface MessageChangeListener {
        void onMessageChange();
    }

    public static MessageManager getInstance() {
        MessageManager inst = instance;
        if (inst == null) {
            synchronized (MessageManager.class) {
                inst = instance;
                if (inst == null) {
                    inst = new MessageManager();
                    instance = inst;
                }
            }
        }
        return inst;
    }

    public void setObserverListener(MessageChangeListener observerListener) {
        this.observer = observerListener;
    }

    /**
     * A message that fails shouldKeep is dropped, and the observer is not told.
     */
    public synchronized void putMessage(ChatMessage message) {
        if (message == null) return;
        if (shouldKeep(message)) {
            queue.add(message);
            if (observer != null) observer.onMessageChange();
        }
    }

    public Vector<ChatMessage> getMessages() {
        return window != null ? window.fetchMessages() : new Vector<ChatMessage>();
    }

    /**
     * 移除窗口中的最后一条消息
     */
    public void deleteMessage(ChatMessage message) {
        if (window != null) {
            window.removeLast();
        }
    }

    public int getCurShowCount() {
        return window != null ? window.getShowCount() : 0;
    }

    private boolean shouldKeep(ChatMessage message) {
        if (message != null) {
            String flag = message.getStringAttr("flag");
            // Kept only when the string attribute flag equals sayhi, or when the message type is
            // GIFT.
            boolean isSayHelloFlag = !TextUtils.isEmpty(flag) && "sayhi".equals(flag);
            return isSayHelloFlag || message.getMessageType() == MessageType.GIFT;
        } else {
            return false;
        }
    }

    private class MessageWindow {
        private Vector<ChatMessage> messages = new Vector<>();

        /**
         * 当前窗口里的数量
         */
        private int getShowCount() {
            return this.messages.size();
        }

        /**
         * 获取当前还可以容纳的数量(固定4个)
         */
        private int getFreeSlots() {
            // Returns 4 minus the current count, so 1 shown gives 3 free; loadFromQueue adds at
            // most this many, which keeps the window at four or fewer.
            return !this.messages.isEmpty() ? this.messages.size() == 4 ? 0 : 4 - this.messages.size() : 4;
        }

        private synchronized void loadFromQueue() {
            Logger.logDebug("KSS", "当前数据源：" + queue.size());
            try {
                int free = getFreeSlots();
                if (free > 0 && !queue.isEmpty()) {
                    // With 6 queued and 4 free, takeTail skips the first 2 and moves the last 4
                    // into the window, leaving the 2 oldest in the queue.
                    if (queue.size() > free) {//数据源在 添加了数量 >free数
                        Vector<ChatMessage> vm = takeTail(queue, queue.size() - free);
                        Logger.logDebug("KSS", "截取了 :" + vm.size());
                        this.messages.addAll(vm);
                    } else {
                        Logger.logDebug("KSS", "取了剩余的 :" + queue.size());
                        // Everything fits, so the whole queue moves into the window and is
                        // cleared.
                        this.messages.addAll(queue);
                        queue.clear();
                    }
                }
                Logger.logDebug("KSS", "数据源还剩 ：" + queue.size());
            } catch (Exception e) {
                Logger.logException("KSS", new Throwable(e));
            }

        }

        /**
         * 跳过前 amount 个元素,截取并移除其后的尾部数据
         *
         * @param src    data
         * @param amount number of leading elements to skip
         */
        private Vector<ChatMessage> takeTail(List<ChatMessage> src, int amount) {
            Vector<ChatMessage> cm = new Vector<>();
            try {
                // Removal goes through the iterator, so src shrinks while it is walked without a
                // ConcurrentModificationException.
                Iterator<ChatMessage> itor = src.iterator();
                int i = 0;
                while (itor.hasNext()) {
                    ChatMessage message = itor.next();
                    i += 1;
                    // Elements after position amount are moved: with amount 2 and 6 elements,
                    // items 3 to 6 are returned and removed from src.
                    if (i > amount) {
                        cm.add(message);
                        itor.remove();
                    }
                }
            } catch (Exception e) {
                Logger.logException("KSS", new Throwable(e));
            }
            return cm;
        }

        private synchronized Vector<ChatMessage> fetchMessages() {
            Vector<ChatMessage> target = new Vector<>();
            try {
                // An empty window is filled first, so the caller sees new messages at once;
                // otherwise the caller gets the current window, and the refill appears on the next
                // call.
                if (this.messages.isEmpty()) {
                    loadFromQueue();
                    target.addAll(this.messages);
                } else {
                    target.addAll(this.messages);
                    loadFromQueue();
                }
            } catch (Exception e) {

            }
            Logger.logDebug("KSS", "getMessages :" + this.messages.size());
            return target;
        }

        private void removeLast() {
            if (!this.messages.isEmpty()) {
                this.messages.remove(this.messages.size() > 0 ? this.messages.size() - 1 : 0);
            }
            Logger.logDebug("KSS", "delete:" + this.messages.size());
            emptyState = this.messages.size() == 0;
        }
    }

}
