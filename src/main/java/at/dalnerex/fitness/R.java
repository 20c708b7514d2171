package at.dalnerex.fitness;

public final class R {
    private R() {}

    public static final class color {
        private color() {}
        public static int ic_launcher_background = 0x7f040004;
    }

    public static final class drawable {
        private drawable() {}
        public static int ic_launcher_foreground = 0x7f060006;
    }

    public static final class mipmap {
        private mipmap() {}
        public static int ic_launcher = 0x7f0a0000;
        public static int ic_launcher_round = 0x7f0a0001;
    }

    public static final class style {
        private style() {}
        public static int Theme_FitnessTracker = 0x7f0c0008;
    }
}
