// Stand-in for Minecraft's RenderPipeline: only its name; the stand-in draws every pipeline alike.
package com.mojang.blaze3d.pipeline;

public record RenderPipeline(String name) {
}
