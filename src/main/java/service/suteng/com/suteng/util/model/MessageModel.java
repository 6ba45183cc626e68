/*
 * Gson fills the field from the JSON key of the same name and the class has only getters, so the
 * list and each notification's title, date and HTML detail are read only after parsing.
 */
package service.suteng.com.suteng.util.model;

import java.util.List;

/**
 * Gson bean for the reply of cmd 110: the user's notifications.
 */
public class MessageModel {
    /**
     * Gson leaves this null when the reply has no "notifications" key, since no default list is
     * set.
     */
    private List<NotificationsBean> notifications;

    public List<NotificationsBean> getNotifications() {
        return notifications;
    }

    public static class NotificationsBean {
        private String title;
        private String create_date;
        // HTML text
        private String detail;

        public String getTitle() {
            return title;
        }

        public String getCreate_date() {
            return create_date;
        }

        public String getDetail() {
            return detail;
        }
    }
}
