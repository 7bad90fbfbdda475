/*
 * BaseEntity plus a list of question and answer pairs in data; the nested Item holds one pair as
 * two strings.
 */
package com.evvodex.ocs.entity;

import java.util.List;

public class FAQDetailEntity extends BaseEntity {
    List<Item> data;

    public List<Item> getData() {
        return data;
    }

    public static class Item {
        String question;
        String answer;

        public String getQuestion() {
            return question;
        }

        public String getAnswer() {
            return answer;
        }
    }
}
