/*
 * The fields have no setter or constructor, so they are filled from JSON keys of the same
 * snake_case names. Every limit is kept as the string received, without being parsed.
 */
package com.veltavan.dcodet.net.model;

/**
 * Compiler details of one language, as served by the compiler version help JSON.
 */
public class CompilerDetail {
    private String language_name;
    private String compiler_version;
    private String libraries;
    private String time_limit;
    private String memory_limit;
    private String limitations;

    public String getLanguage_name() {
        return language_name;
    }

    public String getCompiler_version() {
        return compiler_version;
    }

    public String getLibraries() {
        return libraries;
    }

    public String getTime_limit() {
        return time_limit;
    }

    public String getMemory_limit() {
        return memory_limit;
    }

    public String getLimitations() {
        return limitations;
    }
}
