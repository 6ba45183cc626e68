package service.suteng.com.suteng.util.model;

import java.util.List;

/**
 * Gson bean for the reply of cmd 66: one page of the user's questions.
 */
public class PageQuestionModel {
    private List<QuestionsBean> questions;
    private int page_count;

    public List<QuestionsBean> getQuestions() {
        return questions;
    }

    public int getPage_count() {
        return page_count;
    }

    public static class QuestionsBean {
        private String id;
        // 0 未处理, 1 已确认, 2 已指派, 3 进行中, 4 已完成, 5 已关闭, 6 已取消
        private int status;
        private String product_name;
        private String title;
        private String create_date;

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

        public String getCreate_date() {
            return create_date;
        }
    }
}
