// A toxic snake's overlay: its image turned green, pulsing with time.
#ifdef GL_ES
precision mediump float;
#endif
varying vec4 v_color;
varying vec2 v_texCoords;
uniform sampler2D u_texture;
uniform float time;

void main() {
    vec4 color = v_color * texture2D(u_texture, v_texCoords);
    float pulse = 0.5 + 0.5 * sin(time * 6.0);
    gl_FragColor = vec4(mix(color.rgb, vec3(0.2, 0.9, 0.1), 0.4 + 0.3 * pulse), color.a);
}
