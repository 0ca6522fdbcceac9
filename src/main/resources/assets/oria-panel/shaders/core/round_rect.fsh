#version 330

#moj_import <minecraft:dynamictransforms.glsl>

// Edge 0: a filled rounded rectangle. Above 0: a ring of that width inside the border.
// Below 0: a soft shadow fading out over that spread.
in vec4 vertexColor;
in vec2 localPos;
flat in vec2 halfSize;
flat in float radius;
flat in float edge;

out vec4 fragColor;

float roundedBox(vec2 p, vec2 b, float r) {
    vec2 q = abs(p) - b + r;
    return length(max(q, 0.0)) + min(max(q.x, q.y), 0.0) - r;
}

void main() {
    float d = roundedBox(localPos, halfSize, radius);
    float aa = max(fwidth(d), 1e-4);
    float alpha;
    if (edge < 0.0) {
        alpha = 1.0 - smoothstep(0.0, -edge, d);
    } else {
        alpha = clamp(0.5 - d / aa, 0.0, 1.0);
        if (edge > 0.0) {
            alpha *= clamp(0.5 + (d + edge) / aa, 0.0, 1.0);
        }
    }
    vec4 color = vertexColor * ColorModulator;
    if (color.a * alpha <= 0.0) {
        discard;
    }
    fragColor = vec4(color.rgb, color.a * alpha);
}
