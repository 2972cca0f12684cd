/*
 * Holds a paged list of subject records: count, start and total ints, a title, and a list of
 * SubjectsBean entries, each with a rating, images, genres, casts and directors. All fields are
 * public and set directly; ints default to zero and references default to null.
 */
package com.zendalia.qhzc.bean;

import java.util.List;

public class MovieEntity {

    public int count;
    public int start;
    public int total;
    public String title;
    public List<SubjectsBean> subjects;

    @Override
    public String toString() {
        // Labels the title field as title_view in the output. SubjectsBean has no toString of its
        // own, so each subject entry appears in Object's default class-name-and-hash form.
        return "MovieEntity{" +
                "count=" + count +
                ", start=" + start +
                ", total=" + total +
                ", title_view='" + title + '\'' +
                ", subjects=" + subjects +
                '}';
    }

    public static class SubjectsBean {

        public RatingBean rating;
        public String title;
        public int collect_count;
        public String original_title;
        public String subtype;
        public String year;
        public ImagesBean images;
        public String alt;
        public String id;
        public List<String> genres;
        public List<CastsBean> casts;
        public List<DirectorsBean> directors;

        public static class RatingBean {

            public int max;
            public double average;
            public String stars;
            public int min;
        }

        public static class ImagesBean {

            public String small;
            public String large;
            public String medium;
        }

        public static class CastsBean {

            public String alt;
            public AvatarsBean avatars;
            public String name;
            public String id;

            /**
             * CastsBean and DirectorsBean each declare their own AvatarsBean; the two have the
             * same fields but are distinct types, so one cannot be assigned to the other.
             */
            public static class AvatarsBean {

                public String small;
                public String large;
                public String medium;
            }
        }

        public static class DirectorsBean {

            public String alt;
            public AvatarsBean avatars;
            public String name;
            public String id;

            public static class AvatarsBean {

                public String small;
                public String large;
                public String medium;
            }
        }
    }
}
