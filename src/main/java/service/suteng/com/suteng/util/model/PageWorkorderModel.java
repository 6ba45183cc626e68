package service.suteng.com.suteng.util.model;

import java.util.List;

/**
 * Gson bean for the reply of cmd 73: one page of the engineer's work orders.
 */
public class PageWorkorderModel {
    private List<WorkordersBean> workorders;

    public List<WorkordersBean> getWorkorders() {
        return workorders;
    }

    public static class WorkordersBean {
        private String id;
        // 0 未处理, 1 已确认, 2 已指派, 3 进行中, 4 已完成, 5 已关闭, 6 已取消
        private int status;
        private String product_name;
        private String title;
        private String created_date;

        public String getId() {
            return id;
        }

        public int getStatus() {
            return status;
        }

        public String getProduct_name() {
            return product_name;
        }

        public String getTitle() {
            return title;
        }

        public String getCreated_date() {
            return created_date;
        }
    }
}
